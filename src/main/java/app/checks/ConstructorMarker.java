package app.checks;

public final class ConstructorMarker {
    private ConstructorMarker() {}
}
