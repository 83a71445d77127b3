package model.forecastToday;

/**
 * Gson bean for the current-weather answer of RestInterface. Nothing reads any field of it, so it
 * maps none.
 */
public class Example {
}
