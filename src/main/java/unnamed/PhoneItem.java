package unnamed;

/**
 * A button that carries one phone number to dial.
 */
public final class PhoneItem extends Button {
	private String number;

	public PhoneItem() {
		super();
	}

	public final String getNumber() {
		return number;
	}

	public final void setNumber(String number) {
		this.number = number;
	}
}
