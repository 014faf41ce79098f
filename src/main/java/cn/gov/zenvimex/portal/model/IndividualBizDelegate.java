package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

/**
 * The person who files an application of an individual business.
 */
public class IndividualBizDelegate implements Serializable {
}
