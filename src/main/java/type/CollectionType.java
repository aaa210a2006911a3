package type;

/**
 * The collections a cloud place belongs to (the cloud schema's CollectionType), sent by constant name.
 */
public enum CollectionType {
  favoriteDestination,
  lastDestination,
  searchHistory
}
