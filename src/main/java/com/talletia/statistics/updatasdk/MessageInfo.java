/*
 * Holds one queued message row as three nullable strings: key, value and extend. Equality and
 * hashing both use all three fields, so two instances with the same contents match as map keys or
 * set members.
 */
package com.talletia.statistics.updatasdk;

public class MessageInfo {
	private String key;
	private String value;
	private String extend;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MessageInfo other = (MessageInfo) obj;
		if (extend == null) {
			if (other.extend != null)
				return false;
		} else if (!extend.equals(other.extend))
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the same three fields as equals with the usual 31 multiplier, a null field adding
		// 0, so equal objects always hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((extend == null) ? 0 : extend.hashCode());
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "Messageinfo [key=" + key + ", value=" + value + ", extend=" + extend + "]";
	}

}
