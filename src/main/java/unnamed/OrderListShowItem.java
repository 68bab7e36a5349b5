/*
 * Bar row that forwards any command to its owner as command 1, the show key.
 */
package unnamed;

final class OrderListShowItem extends ListItem
{
  private OrderListForm owner;

  OrderListShowItem(OrderListForm owner, String label)
  {
    super(label);

    this.owner = owner;
  }

  public final void onCommand(CommandEvent event)
  {
    this.owner.onCommand(1);
  }

}
