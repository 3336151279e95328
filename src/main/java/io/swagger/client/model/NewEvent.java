/*
 * Fieldless model: equals accepts any instance of exactly this class, and hashCode returns 1 for
 * all of them.
 */
package io.swagger.client.model;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Appears only in API signatures. No caller reads or writes a member, so it has no fields.
 */
public class NewEvent {
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || NewEvent.class != o.getClass()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Printing yields class NewEvent { followed by a closing brace, with no field lines between.
    sb.append("class NewEvent {\n");
    sb.append("}");
    return sb.toString();
  }
}
