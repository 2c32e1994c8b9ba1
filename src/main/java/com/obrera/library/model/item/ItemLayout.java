/*
 * Holds an item's placement as scale, position and rotation vectors plus a flip mode, with chained
 * setters that return the same instance and getters that fill a vector supplied by the caller.
 * Static helpers convert between editor units and 3D units by a fixed factor of 100.
 */
package com.obrera.library.model.item;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;

public class ItemLayout {
    public enum FieldScale { WIDTH, HEIGHT, DEPTH }
    public enum Flip { None, Horizontal, Vertical, HorizontalVertical }

    /**
     * Editor-to-3D unit ratio: to3DScale(250) gives 2.5 and from3DScale(2.5) gives 250.
     */
    private static final float SCALE_3D = 100f;

    private final Vector3 scale = new Vector3(1, 1, 1);
    /**
     * Copies Vector3.Zero, so mutating position never alters the shared constant.
     */
    private final Vector3 position = new Vector3(Vector3.Zero);
    private final Vector3 rotation = new Vector3(Vector3.Zero);
    private Flip flip = Flip.None;

    public static float from3DScale(float value){
        return value * SCALE_3D;
    }

    public static float to3DScale(float value){
        return value / SCALE_3D;
    }

    public static Vector2 to3DScale(Vector2 vector){
        // Scales the given vector through scl and returns scl's result rather than a fresh vector.
        return vector.scl(1 / SCALE_3D);
    }

    public static Vector3 to3DScale(Vector3 vector){
        // libgdx scl mutates the passed vector and returns it.
        return vector.scl(1 / SCALE_3D);
    }

    public static com.obrera.library.math.Vector3 to3DScale(com.obrera.library.math.Vector3 vector){
        return vector.scl(1 / SCALE_3D);
    }

    public static Vector3 from3DScale(Vector3 vector){
        return vector.scl(SCALE_3D);
    }

    public Flip getFlip(){
        return flip;
    }

    /**
     * Fills the caller's vector with x and y so no vector is allocated; z is dropped.
     */
    public Vector2 getPosition(Vector2 v){
        return v.set(position.x, position.y);
    }

    public float getPositionX(){
        return position.x;
    }

    public float getPositionY(){
        return position.y;
    }

    public float getPositionZ(){
        return position.z;
    }

    public Vector3 getRotation(Vector3 v){
        return v.set(rotation);
    }

    public float getRotationY(){
        return rotation.y;
    }

    public Vector2 getScale(Vector2 v){
        return v.set(scale.x, scale.y);
    }

    public float getScaleX(){
        return scale.x;
    }

    public float getScaleY(){
        return scale.y;
    }

    public float getScaleZ(){
        return scale.z;
    }

    /**
     * True for Horizontal and HorizontalVertical alike.
     */
    public boolean isFlippedHorizontally(){
        return flip == Flip.Horizontal || flip == Flip.HorizontalVertical;
    }

    public boolean isFlippedVertically(){
        return flip == Flip.Vertical || flip == Flip.HorizontalVertical;
    }

    /**
     * Copies values out of layout, so the two layouts share no vectors afterwards.
     */
    public ItemLayout set(ItemLayout layout){
        scale.set(layout.scale);
        position.set(layout.position);
        rotation.set(layout.rotation);
        flip = layout.flip;
        return this;
    }

    public ItemLayout setFlip(Flip value) {
        this.flip = value;
        return this;
    }

    /**
     * Maps the two flags onto Flip; both false gives None, both true gives HorizontalVertical.
     */
    public ItemLayout setFlip(boolean horizontal, boolean vertical) {
        if(horizontal && vertical)
            this.flip = Flip.HorizontalVertical;
        else if(horizontal)
            this.flip = Flip.Horizontal;
        else if(vertical)
            this.flip = Flip.Vertical;
        else
            this.flip = Flip.None;
        return this;
    }

    /**
     * Leaves z unchanged, as does setPosition(Vector2).
     */
    public ItemLayout setPosition(float x, float y){
        position.x = x;
        position.y = y;
        return this;
    }

    public ItemLayout setPosition(float x, float y, float z){
        position.set(x, y, z);
        return this;
    }

    public ItemLayout setPosition(Vector2 v){
        position.x = v.x;
        position.y = v.y;
        return this;
    }

    public Vector3 getPosition(Vector3 v){
        return v.set(position);
    }

    public ItemLayout setPositionZ(float z){
        position.z = z;
        return this;
    }

    public ItemLayout setRotationX(float value){
        rotation.x = value;
        return this;
    }

    public ItemLayout setRotationY(float value){
        rotation.y = value;
        return this;
    }

    public ItemLayout setRotation(float x, float y, float z){
        rotation.set(x, y, z);
        return this;
    }

    /**
     * Keeps the current z scale.
     */
    public ItemLayout setScale(float x, float y) {
        return this.setScale(x, y, scale.z);
    }

    public ItemLayout setScale(float x, float y, float z){
        scale.set(x, y, z);
        return this;
    }

    public Vector3 getScale(Vector3 v){
        return v.set(scale);
    }

    public com.obrera.library.math.Vector3 getScale(com.obrera.library.math.Vector3 v){
        return v.set(scale.x, scale.y, scale.z);
    }
}
