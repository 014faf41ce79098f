package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Paged industry list. count and totalElements are separate totals, and both read 0 when never
 * set.
 */
public class IndustrieResult implements Serializable {
	/**
	 * 行业的总个数
	 */
	private int count;

	/**
	 * @return count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            要设置的 count
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 数据的总条数
	 */
	private int totalElements;

	/**
	 * @return totalElements
	 */
	public int getTotalElements() {
		return totalElements;
	}

	/**
	 * @param totalElements
	 *            要设置的 totalElements
	 */
	public void setTotalElements(int totalElements) {
		this.totalElements = totalElements;
	}



	/**
	 * 行业列表
	 */
	private List<TypeValue> content;

	/**
	 * @return content
	 */
	public List<TypeValue> getContent() {
		return content;
	}

	/**
	 * @param content
	 *            要设置的 content
	 */
	public void setContent(List<TypeValue> content) {
		this.content = content;
	}

}
