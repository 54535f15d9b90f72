/*
 * Generic page wrapper: the returned items plus the window they came from and the full count,
 * mapped by JAXB through its fields.
 */
package ua.drarefen.mht.dto.base;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * DataPaging - one page of data: the items from offset, at most limit of them, out of total
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataPaging<T> {

	private List<T> data;

	/**
	 * By the class's rule, offset 30, limit 10 and total 35 mean data holds at most the last 5 of
	 * the 35 items.
	 */
	private int offset;

	private int limit;

	private long total;

	public DataPaging() {
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
