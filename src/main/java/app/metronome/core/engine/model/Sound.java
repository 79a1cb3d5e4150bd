package app.metronome.core.engine.model;

/**
 * A sample: its name and its path in the app package.
 */
public class Sound {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
