/*
 * Groups the findings of a name duplicate check into four lists, two of NameDeclarationDuplicate
 * entries and two of ForbiddenName entries. Accessors pass the stored references in and out
 * unchanged. A list left unset reads back as null, not empty, and a caller that changes a returned
 * list changes this result.
 */
package cn.gov.zenvimex.portal.mode;

import java.io.Serializable;
import java.util.List;

/** 名称查重结果
 */
public class NameCheckResult implements Serializable {

    /**
     * Has the same element type as nameDuplicates, so the two lists are told apart only by which
     * setter the producer called.
     */
    private List<NameDeclarationDuplicate> matchedCorpNameDuplicates;
    // 申报查重
    private List<NameDeclarationDuplicate> nameDuplicates;
    // 禁限字列表
    private List<ForbiddenName> matchedForbiddenWords;
    // 限制字列表
    private List<ForbiddenName> matchedRestrictedWords;

    public List<NameDeclarationDuplicate> getMatchedCorpNameDuplicates() {
        return matchedCorpNameDuplicates;
    }

    public void setMatchedCorpNameDuplicates(List<NameDeclarationDuplicate> matchedCorpNameDuplicates) {
        this.matchedCorpNameDuplicates = matchedCorpNameDuplicates;
    }

    public List<NameDeclarationDuplicate> getNameDuplicates() {
        return nameDuplicates;
    }

    public void setNameDuplicates(List<NameDeclarationDuplicate> nameDuplicates) {
        this.nameDuplicates = nameDuplicates;
    }

    public List<ForbiddenName> getMatchedForbiddenWords() {
        return matchedForbiddenWords;
    }

    public void setMatchedForbiddenWords(List<ForbiddenName> matchedForbiddenWords) {
        this.matchedForbiddenWords = matchedForbiddenWords;
    }

    public List<ForbiddenName> getMatchedRestrictedWords() {
        return matchedRestrictedWords;
    }

    public void setMatchedRestrictedWords(List<ForbiddenName> matchedRestrictedWords) {
        this.matchedRestrictedWords = matchedRestrictedWords;
    }
}
