/*
 * Declares a cancelable interceptor whose response body is pulled chunk by chunk.
 */
package cronet;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface CronetCall2 extends Interceptor {
    void cancel();

    void readBody(ByteBuffer byteBuffer) throws IOException;

    boolean isDone();

    boolean isCanceled();
}
