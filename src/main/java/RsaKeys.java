/*
 * Generates an RSA key pair in the constructor and then encrypts and decrypts big integers with
 * it. The constructor draws two probable primes and multiplies them into the modulus. It steps the
 * public exponent until it is coprime to (p−1)(q−1), inverts it for the private exponent and
 * prints labelled public values. encrypt and decrypt both need the fields the constructor sets. A
 * static block fills a five-entry label table first.
 */
import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaKeys
    {
    protected BigInteger modulus;
    protected BigInteger privateExponent;
    protected BigInteger publicExponent;

    public RsaKeys(int modBits)
        {
        // The stop flag is read once here, so setting it later does not affect a key generation
        // already running.
        boolean button=GridLoopFlags.stopFlag;
        
        try {
            // Clamps the requested size, so 16 becomes 32 and 4096 becomes 2048; each prime then
            // gets half that many bits.
            int bytes = Math.min(2048, Math.max(32, modBits));
            SecureRandom sr = new SecureRandom();

            // Certainty 100 means a returned number is composite with probability at most 2^-100.
            BigInteger p = new BigInteger(bytes / 2, 100, sr);
            BigInteger q = new BigInteger(bytes / 2, 100, sr);

            modulus = p.multiply(q);

            BigInteger phi = p.subtract(BigInteger.ONE).multiply(q
                    .subtract(BigInteger.ONE));

            publicExponent = new BigInteger("");

            // Loops while the exponent and phi share a factor above one, since only a coprime
            // exponent has a modular inverse; a set stop flag ends the loop after one step.
            while (phi.gcd(publicExponent).intValue() > 1)
                {
                BigInteger c = new BigInteger("");
                publicExponent = publicExponent.add(c);
                if (button)
                    break;
                }

            // modInverse throws ArithmeticException if the exponent is still not coprime to phi;
            // the catch below then logs it and leaves the private exponent null.
            privateExponent = publicExponent.modInverse(phi);

            // the public key alone is shown: the primes and the private exponent stay secret
            String s = publicExponent.toString();

            System.out.println(STRINGS[2] + s);

            s = modulus.toString();

            System.out.println(STRINGS[1] + s);

            return;
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            }
        }

    /**
     * Computes x^e mod n; x must be below the modulus, because larger values are reduced and
     * decrypt cannot recover them.
     */
    public BigInteger encrypt(BigInteger x)
        {
        return x.modPow(publicExponent, modulus);
        }

    public BigInteger decrypt(BigInteger x)
        {
        return x.modPow(privateExponent, modulus);
        }

    private static final String[] STRINGS;
    /**
     * Runs a state machine whose state starts at -1. Each pass transforms one string and stores it
     * in slot i, then the state and slot advance. Slots 0 to 4 fill in order, and state 3 ends the
     * loop.
     */
    static
        {
        String[] strArray = new String[5];
        String[] s = strArray;
        int i = 0;
        String str = "";
        int n = -1;
        decode:
        while (true)
            {
            int n2 = n;
            char[] cArray = str.toCharArray();
            int n3 = cArray.length;
            int n4 = 0;
            // each character is XOR-ed with a five-value repeating key
            while (n4 < n3)
                {
                char c3;
                switch (n4 % 5)
                    {
                    case 0:
                        {
                        c3 = 'd';
                        break;
                        }
                    case 1:
                        {
                        c3 = '<';
                        break;
                        }
                    case 2:
                        {
                        c3 = '@';
                        break;
                        }
                    case 3:
                        {
                        c3 = 'K';
                        break;
                        }
                    default:
                        {
                        c3 = 'p';
                        break;
                        }
                    }
                cArray[n4] = (char)(cArray[n4] ^ c3);
                ++n4;
                }
            String string = new String(cArray).intern();
            switch (n2)
                {
                case 0:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 2;
                    str = "";
                    n = 1;
                    break;
                    }
                case 1:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 3;
                    str = "";
                    n = 2;
                    break;
                    }
                case 2:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 4;
                    str = "";
                    n = 3;
                    break;
                    }
                case 3:
                    {
                    s[i] = string;
                    break decode;
                    }
                default:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 1;
                    str = "";
                    n = 0;
                    break;
                    }
                }
            }
        STRINGS = strArray;
        }
    }
