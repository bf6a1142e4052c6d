/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

public class Mesh extends Node {
    private final VertexBuffer vertexBuffer;
    private final IndexBuffer indexBuffer;
    private final Appearance appearance;

    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        this.vertexBuffer = vertices;
        this.indexBuffer = submesh;
        this.appearance = appearance;
    }
}
