/*
 * Starts every stand-in server (README, "Stand-ins"); tests and the launcher run call it before the app starts.
 */
package stubs.server;

public final class StandIns {
    private StandIns() {
    }

    public static void startAll() {
        VisitLogServer.start();
        GameApiServer.start();
        AuthServer.start();
        BlogLogServer.start();
        ReportServer.start();
        CloudPlayReportServer.start();
        CloudGameServer.start();
    }
}
