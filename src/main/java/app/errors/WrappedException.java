package app.errors;

public class WrappedException extends Exception {

    public WrappedException(Exception e) {
        super(e);
    }

}
