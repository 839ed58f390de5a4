/*
 * Plain data holder for one subject as SubjectStore parses it, with public mutable fields and no
 * validation.
 */
package app.model;

/**
 * One subject of the list: its id, the id of its category, its title and its text.
 */
public class Subject {
    public int id;
    public int categoryId;
    public String title;
    public String text;

    public Subject(int id, int categoryId, String title, String text) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.text = text;
    }
}
