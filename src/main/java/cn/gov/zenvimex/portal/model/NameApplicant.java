package cn.gov.zenvimex.portal.model;

import java.io.Serializable;

/**
 * The applicant of a name report.
 */
public class NameApplicant implements Serializable {
}
