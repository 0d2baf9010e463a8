package io.welvilio;

// Stand-in for the RTC library's size pair (not in the tree).
public class Size {
    public int height;
    public int width;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
