// STAND-IN: nothing in the first commit says which outside devices MainWindow.connectDevices talks to;
// this only records and prints the connection state.
public class DeviceLink
{
    private static boolean connected;

    public static void connect()
    {
        connected = true;
        System.out.println("DeviceLink stand-in: devices connected");
    }

    public static void disconnect()
    {
        if (connected)
            System.out.println("DeviceLink stand-in: devices disconnected");
        connected = false;
    }
}
