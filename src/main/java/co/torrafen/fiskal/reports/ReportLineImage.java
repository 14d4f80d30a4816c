/*
 * Report line type for an image; it carries no data of its own.
 */
package co.torrafen.fiskal.reports;

public class ReportLineImage extends ReportLineBase {
}
