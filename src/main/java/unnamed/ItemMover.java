package unnamed;

class ItemMover extends ReorderableList<NamedFile> {
  final ItemListDialog owner;

  ItemMover(ItemListDialog _owner, String tipText) {
    super(tipText);
    owner = _owner;
  }

  @Override
  public void moveItem(int sourceIndex, int targetIndex) {
    owner.outer.items.add(targetIndex, owner.outer.items.remove(sourceIndex));
    ItemListDialog.refresh(owner);
    owner.outer.listModel.update(owner.outer.getItems());
  }

}
