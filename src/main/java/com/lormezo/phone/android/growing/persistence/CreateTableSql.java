/*
 * Supplies the SQL statement strings an implementer provides, as an array.
 */
package com.lormezo.phone.android.growing.persistence;

public abstract interface CreateTableSql
{
  public abstract String[] getStatements();
}
