package cronet.model;

/**
 * The HTTP engine setting Http2Internal is built with; DEFAULT is the platform's own stack.
 */
public final class BaseModel2 {

    public static final BaseModel2 DEFAULT = new BaseModel2();

    private BaseModel2() {
    }
}
