/*
 * Starts every stand-in server of stubs/ in this process: for the tests, the example host,
 * and a try by hand (main, see README.md).
 */
package standin;

public final class StandIns {

    public static void start() throws Exception {
        PayServer.start();
        StatsServer.start();
        GatewayServer.start();
        AccountServer.start();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers started; Ctrl-C stops them");
        Thread.currentThread().join();
    }
}
