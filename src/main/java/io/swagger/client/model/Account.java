/*
 * Gson model holding one nullable balance, with value equality and a multi-line toString built on
 * commons-lang ObjectUtils.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Balance account from AccountsApi. Not the same class as com.zenneno.gamecc.model.Account.
 */
public class Account {
  @SerializedName("balance")
  private Double balance = null;

  /**
   * Indents the continuation lines of a nested value's text by four spaces so they line up inside
   * the enclosing block; null prints as the text null.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // This compares exact classes rather than using instanceof, so a subclass instance never
    // equals an Account.
    if (o == null || Account.class != o.getClass()) {
      return false;
    }
    Account account = (Account)o;
    return ObjectUtils.equals(this.balance, account.balance);
  }

  /**
   * Get balance
   * @return balance
  **/
  public Double getBalance() {
    return balance;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(balance);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Account {\n");
    
    sb.append("    balance: ").append(toIndentedString(balance)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
