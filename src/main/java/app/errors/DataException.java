package app.errors;

public class DataException extends RuntimeException {

    public DataException(String message) {
        super(message);
    }

}
