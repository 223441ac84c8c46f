/*
 * Drag-reorder list for the dialog's files that writes each move back to the item store, refreshes
 * the dialog and reports the new order to the view.
 */
package unnamed;

class ItemMover extends ReorderableList<NamedFile> {
  final ItemListDialog owner;

  ItemMover(ItemListDialog _owner, String tipText) {
    super(tipText);
    owner = _owner;
  }

  @Override
  public void moveItem(int sourceIndex, int targetIndex) {
    // The target index applies to the list after the source item is removed.
    owner.itemStore.items.add(targetIndex, owner.itemStore.items.remove(sourceIndex));
    ItemListDialog.refresh(owner);
    owner.itemStore.view.onFilesChanged(owner.itemStore.getItems());
  }

}
