/*
 * Fastjson model for an asset's transaction details: transaction hash and link, contract address
 * and link, transaction time and hold duration.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class AssetTxInfo {

  /**
   * String fields default to empty, so missing keys read as empty text, not null.
   */
  @JSONField(name = "tx_hash")
  private String txHash = "";

  @JSONField(name = "tx_link")
  private String txLink = "";

  @JSONField(name = "contract_address")
  private String contractAddress = "";

  @JSONField(name = "contract_link")
  private String contractLink = "";

  /**
   * Time and hold duration are longs stored as received with no unit conversion, and both read 0
   * when absent.
   */
  @JSONField(name = "tx_time")
  private long txTime;

  @JSONField(name = "hold_duration")
  private long holdDuration;

  public final String getContractAddress() {
    return contractAddress;
  }

  public final String getContractLink() {
    return contractLink;
  }

  public final long getHoldDuration() {
    return holdDuration;
  }

  public final String getTxHash() {
    return txHash;
  }

  public final String getTxLink() {
    return txLink;
  }

  public final long getTxTime() {
    return txTime;
  }

  public final void setContractAddress(String value) {
    contractAddress = value;
  }

  public final void setContractLink(String value) {
    contractLink = value;
  }

  public final void setHoldDuration(long value) {
    holdDuration = value;
  }

  public final void setTxHash(String value) {
    txHash = value;
  }

  public final void setTxLink(String value) {
    txLink = value;
  }

  public final void setTxTime(long value) {
    txTime = value;
  }
}
