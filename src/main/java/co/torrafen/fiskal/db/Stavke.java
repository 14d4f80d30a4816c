/*
 * Read-only accessors for a line item's article, tax group, name, description, prices, quantity
 * and discounts, so callers can handle any implementation through one type.
 */
package co.torrafen.fiskal.db;

import co.torrafen.fiskal.dao.Artikli;
import co.torrafen.fiskal.dao.PorezneGrupe;

public interface Stavke {

    Artikli getArticle();

    Long getId();

    String getName();

    double getDiscount();

    long getPrice();

    long getQuantity();

    PorezneGrupe getTaxGroup();

    long getBasePrice();

    String getDescription();

    double getDiscountPercent();

    Long getArticleId();

}
