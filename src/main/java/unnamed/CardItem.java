package unnamed;

/** A component shown as one card of a {@link CardSwitcher}, under its own name. */
interface CardItem {
	/**
	 * The name under which this component is shown as a card.
	 */
	String getCardName();
}
