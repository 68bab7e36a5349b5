/*
 * One row of an order list: the order id that keys the row, the shown label, a priority, and the
 * stamp of the last full refresh that kept it.
 */
package unnamed;

public final class ListEntry
{
  private int orderId = 0;
  String label = null;
  int priority = -1;
  long stamp = 0; // timestamp

  public ListEntry()
  {
    this.orderId = 0;
    this.label = null;
  }

  public ListEntry(int orderId, String label)
  {
    this.orderId = orderId;
    this.label = label;
  }

  /**
   * Non-positive ids read as 0, which findRow never matches.
   */
  public final int getOrderId()
  {
    if (CommonUtils.isPositive(this.orderId))
    {
      return this.orderId;
    }

    return 0;
  }

  public final String toString()
  {
    if (CommonUtils.isBlank(this.label, false))
    {
      return "";
    }

    return this.label;
  }

}
