/*
 * Plain holder of one event's strings, set once by the constructor, with no setters.
 */
package metier;

/**
 * One event. All fields are strings kept as given. An empty dateheurefinevent means the event
 * has only a start. No constructor sets imageevent, so it stays null.
 */
public class Event {
    private String titreevent;
    private String idevent;
    private String descevent;
    private String dateheuredebevent;
    private String dateheurefinevent;
    private String emplacementevent;
    private String urlevent;
    private String imageevent;

    /**
     * Seven Strings in a fixed order, so a swapped pair compiles unnoticed. The start comes before
     * the end. idevent is stored, but no getter returns it.
     */
    public Event(String titreevent, String idevent, String descevent, String dateheuredebevent, String dateheurefinevent, String emplacementevent, String urlevent) {
        this.titreevent = titreevent;
        this.idevent = idevent;
        this.descevent = descevent;
        this.dateheuredebevent = dateheuredebevent;
        this.dateheurefinevent = dateheurefinevent;
        this.emplacementevent = emplacementevent;
        this.urlevent = urlevent;
    }

    public String getTitreevent() {
        return titreevent;
    }

    public String getDescevent() {
        return descevent;
    }

    /**
     * Raw text that is not parsed here. Date.formatDateFrench can turn the yyyy-MM-dd'T'HH:mm form
     * into French words.
     */
    public String getDateheuredebevent() {
        return dateheuredebevent;
    }

    public String getDateheurefinevent() {
        return dateheurefinevent;
    }

    public String getEmplacementevent() {
        return emplacementevent;
    }

    public String getUrlevent() {
        return urlevent;
    }

    public String getImageevent() {
        return imageevent;
    }
}
