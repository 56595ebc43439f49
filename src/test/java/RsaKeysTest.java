import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

public class RsaKeysTest
{
    // a number encrypted with a generated key decrypts to itself
    @Test
    public void encryptedNumberDecryptsToItself()
    {
        RsaKeys keys = new RsaKeys(512);
        BigInteger x = new BigInteger("123456789012345678901234567890");

        BigInteger secret = keys.encrypt(x);

        assertNotEquals(x, secret);
        assertEquals(x, keys.decrypt(secret));
    }
}
