/*
 * Converts Cronet exceptions into java.net IOException types and decides whether one is a
 * certificate or a retryable error. All of this reads a NetworkException's internal and public
 * error codes. Retry decisions use MAAGlobal.mrTriggerCodeSet, which initRetryTriggerCodes fills
 * with defaults only while it is empty.
 */
package cronet;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.log.AppLogger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.chromium.net.CronetException;
import org.chromium.net.NetworkException;

public class NetErrors {

    public static int getInternalErrorCode(CronetException e) {
        // Any exception that is not a NetworkException, including null, yields 0.
        if (!(e instanceof NetworkException)) {
            return 0;
        }

        NetworkException ne = (NetworkException) e;
        return ne.getCronetInternalErrorCode();
    }

    public static boolean isCertificateError(CronetException e) {
        if (!(e instanceof NetworkException)) {
            return false;
        }
        NetworkException ne = (NetworkException) e;

        // The range is inclusive: both -200 and -215 match.
        return ne.getCronetInternalErrorCode() >= -215 && ne.getCronetInternalErrorCode() <= -200;
    }

    public static IOException toIOException(CronetException e) {
        if (!(e instanceof NetworkException)) {
            // Non-network exceptions are returned unchanged.
            return e;
        }
        NetworkException ne = (NetworkException) e;

        IOException io;
        // These internal codes are checked before the public code, so they take precedence over
        // its mapping.
        if (ne.getCronetInternalErrorCode() == -30 || ne.getCronetInternalErrorCode() == -31 ||
                ne.getCronetInternalErrorCode() == -32) {
            // These internal error codes are reported as timeouts.
            io = new SocketTimeoutException(e.getMessage());
        } else {
            // Public codes map to UnknownHostException, ConnectException, SocketTimeoutException,
            // SocketException or NoRouteToHostException. Any other code keeps its message in a
            // plain IOException.
            switch (ne.getErrorCode()) {
                case 1:
                    io = new UnknownHostException(e.getMessage());
                    break;
                case 2:
                case 3:
                case 5:
                case 7:
                    io = new ConnectException(e.getMessage());
                    break;
                case 4:
                case 6:
                    io = new SocketTimeoutException(e.getMessage());
                    break;
                case 8:
                    io = new SocketException("reset by peer " + e.getMessage());
                    break;
                case 9:
                    io = new NoRouteToHostException(e.getMessage());
                    break;
                default:
                    io = new IOException(e.getMessage());
                    break;
            }
        }
        return io;
    }

    public static boolean isRetryableError(CronetException e) {
        try {
            // A non-network exception looks up 0, and any failure while reading the set returns
            // false.
            if (MAAGlobal.mrTriggerCodeSet.contains(getInternalErrorCode(e))) {
                return true;
            }
        } catch (Exception e1) {
        }
        return false;
    }

    public static void initRetryTriggerCodes() {
        try {
            // Defaults are added only to an empty set, so codes set earlier are kept and a repeat
            // call adds nothing.
            if (MAAGlobal.mrTriggerCodeSet.isEmpty()) {
                MAAGlobal.mrTriggerCodeSet.addAll(Arrays.asList(-102, -324, -103, -109, -101, -100, -30, -7, -31, -32, -30, -118));
                AppLogger.info("CRONETERR", "add init trigger err codes");
            }
        } catch (Exception e1) {
        }
    }

}
