package co.torrafen.fiskal.reports;

// Base class for all types of report line data:
// - Text, Image, ...
public abstract class ReportLineBase {
}
