/*
 * Holds a fixed name and value pair. A null value is posted as an empty value.
 */
package httpbase;

/**
 * One form field of a request: BindParam builds the "action" and "data" pairs, and AsyncHttpPost
 * writes each pair as name=value in the posted form.
 */
public class RequestParameter {
	private String name;
	private String value;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
