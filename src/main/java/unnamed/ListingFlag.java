package unnamed;

/**
 * The kinds of entries a directory listing shows (a DirectoryKey keys a listing by them). No caller names one.
 */
enum ListingFlag
{
}
