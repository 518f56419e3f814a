package app.errors;

public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }

}
