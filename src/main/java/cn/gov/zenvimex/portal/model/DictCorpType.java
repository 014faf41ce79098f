package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

/**
 * A kind of corporation of the dictionary.
 */
public class DictCorpType implements Serializable {
}
