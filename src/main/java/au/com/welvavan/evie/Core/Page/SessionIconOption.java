package au.com.welvavan.evie.Core.Page;

/**
 * Which linked item gives a session cell its icon: the session's type (506), stream (505) or
 * featured speaker (26); a schedule module's field 3 holds its number, 0, 1 or 2.
 */
public enum SessionIconOption {
    /**
     * The declaration order is the stored number: TYPE is 0, STREAM is 1 and FEATURESPEAKER is 2.
     */
    TYPE, STREAM, FEATURESPEAKER
}
