package com.ixtatia.json.pojo.wwdw;

/**
 * A wrong-way-driver warning from the backend.
 */
public class WWDWarning {

	/**
	 * Filled from the warning's "data" object, and null when that key is absent.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

}
