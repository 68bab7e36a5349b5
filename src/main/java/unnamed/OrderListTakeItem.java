package unnamed;

final class OrderListTakeItem extends ListItem
{
  private OrderListForm owner;

  OrderListTakeItem(OrderListForm owner, String label)
  {
    super(label);

    this.owner = owner;
  }

  /**
   * Sends the selected order with the owner's take choice. Does nothing when no row is selected.
   */
  public final void onCommand(CommandEvent event)
  {

    ListEntry listEntry = (ListEntry) this.owner.items.getItem(this.owner.listPanel.getSelectedIndex());
    if (listEntry == null)
    {
      return;
    }

    ItemCache.getInstance().sendItemById(listEntry.getOrderId(), OrderListForm.getPendingMinutes(owner));

  }

}
