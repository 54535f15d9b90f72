package ua.drarefen.mht.dto.route;

/**
 * Status of the {@link RouteQuoteDto}
 */
public enum RouteQuoteStatusEnum {
    /**
     * JAXB exchanges these constant names, so renaming one changes the value seen by other
     * parties. A status not yet set is null, not NEW.
     */
    NEW, ACCEPTED, DECLINED
}
