/*
 * Holds the texts and start and end colors that Event.toDisplay fills.
 */
package app.event;

public class EventDisplay {

    public String title;
    public String subtitle;
    public String description;
    public int startColor;
    public int endColor;
}
