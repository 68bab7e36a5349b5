/*
 * Bar row that forwards any command to its owner as command -1, the back key.
 */
package unnamed;

final class OrderListBackItem extends ListItem
{
  private OrderListForm owner;

  OrderListBackItem(OrderListForm owner, String label)
  {
    super(label);

    this.owner = owner;
  }

  public final void onCommand(CommandEvent event)
  {
    this.owner.onCommand(-1);
  }

}
