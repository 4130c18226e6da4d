/*
 * String holder with no setter, whose toString returns the wrapped value unchanged.
 */
package brasalio.tachyon_objects;

public class TextValue {
	
	private String value;

	public TextValue(String value){
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		return value;
	}
}
