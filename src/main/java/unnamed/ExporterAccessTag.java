/*
 * Empty marker type; Exporter passes a new instance of it to the TextPrinter constructor.
 */
package unnamed;

final class ExporterAccessTag {
}
