/*
 * Fastjson model for issue details: a numeric issue number plus the issue and author names.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class IssueInfo {

  /**
   * Issue number reads 0 when absent; the names default to empty strings, not null.
   */
  @JSONField(name = "issue_number")
  private long issueNumber;

  @JSONField(name = "issue_name")
  private String issueName = "";

  @JSONField(name = "author_name")
  private String authorName = "";

  public final String getAuthorName() {
    return authorName;
  }

  public final String getIssueName() {
    return issueName;
  }

  public final long getIssueNumber() {
    return issueNumber;
  }

  public final void setAuthorName(String value) {
    authorName = value;
  }

  public final void setIssueName(String value) {
    issueName = value;
  }

  public final void setIssueNumber(long value) {
    issueNumber = value;
  }
}
