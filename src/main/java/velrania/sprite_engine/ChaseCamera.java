package velrania.sprite_engine;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;

import miretia.utility.MathUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Camera that follows a target point through a spring.
 * Outside class can modify target with setSpringTarget(), the camera moves itself towards target
 * in update(). To make the look less static, several camera shake functions are embedded
 *
 */
public class ChaseCamera {

    /**
     * The camera used
     */
    private PerspectiveCamera camera;
    /**
     * The near clipping distance of the camera
     */
    private float nearPlane = 1;
    /**
     * The far clipping distance of the camera
     */
    private float farPlane = 5000;
    /**
     * Rest distance of camera position
     */
    private float distance = 24;
    /**
     * Used so shake functions don't mess each other up
     */
    private int shakeDepth = 0;
    /**
     * The position that the camera is in currently
     */
    private Vector3 position = new Vector3(0, 0, distance);
    /**
     * Spring is attracted toward this position, it is set by class's update
     * functions
     */
    private Vector3 target = new Vector3(0, 0, distance);
    /**
     * velocity of cam
     */
    private Vector3 velocity = new Vector3(0, 0, 0);
    /**
     * point the camera looks at
     */
    private Vector3 direction = new Vector3(0, 0, -1);
    /**
     * up vector of the camera
     */
    private Vector3 up = new Vector3(0, 1, 0);
    /**
     * rest value of the rotation spring
     */
    private float springRest = 0;
    private float springPos = 0;
    private float springVel = 0;
    /**
     * Higher is more stiff, response is quicker but more erratic and jumpy
     */
    private float springStiffness = 50.0f;
    /**
     * Higher damping gives smoother values
     */
    private float springDamping = 15.0f;
    /**
     * Scratch vector for projections
     */
    private Vector3 tmpVec = new Vector3();
    /**
     * Ticks up each shaking frame
     */
    private int shakeTick = 1;
    /**
     * True if shaking camera x/y
     */
    private boolean shaking = false;
    /**
     * Remaining shake duration
     */
    float shakeTime = 0;
    /**
     * How much to change springTarget on shake calls
     */
    private float shakeStrength = 0;
    /**
     * The screen dimensions
     */
    private float screenHeight, screenWidth;
    /**
     * Higher is more stiff, response is quicker but more erratic and jumpy
     */
    private float stiffnessXY = 75, dampingXY = 15;
    /**
     * Higher is more stiff, response is quicker but more erratic and jumpy
     */
    private float stiffnessZ = 15, dampingZ = 10;

    /**
     * constructor
     * @param screenWidth
     * @param screenHeight
     */
    public ChaseCamera(int screenWidth, int screenHeight) {
        // The 90 degree field of view and a viewport in screen pixels; near and far come from the
        // fields above.
        camera = new PerspectiveCamera(90, screenWidth, screenHeight);
        camera.far = farPlane;
        camera.near = nearPlane;
        camera.up.x = up.x;
        camera.up.y = up.y;
        camera.up.z = up.z;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }

    public void create() {

    }

    /**
     * Set rest z val of camera
     * @param dist
     */
    public void setDistance(float dist) {
        distance = dist;
    }

    /**
     * Reset the camera with the passed in width and height
     * @param screenWidth
     * @param screenHeight
     */
    public void resize(int screenWidth, int screenHeight) {
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        // A new camera object is built here, so a camera fetched earlier through getCamera() is no
        // longer updated and must be fetched again. The new camera starts at the origin until the
        // next update() or jumpTo().
        camera = new PerspectiveCamera(90, screenWidth, screenHeight);
        camera.far = farPlane;
        camera.near = 1;
        camera.up.x = up.x;
        camera.up.y = up.y;
        camera.up.z = up.z;
        updateMatrixBuffer();
    }

    /**
     * Get the camera
     * @return
     */
    public PerspectiveCamera getCamera() {
        return camera;
    }

    /**
     * Get a copy of the current camera position
     * @return
     */
    public Vector3 getPosition() {
        // Returns a copy, so callers cannot move the spring state through it.
        return position.cpy();
    }

    /**
     * Reset the spring to dead center and reset shake depth
     */
    public void reset() {
        // New vectors are built from the current distance; velocity is zeroed, so the camera does
        // not spring after a reset.
        position = new Vector3(0, 0, distance);
        target = new Vector3(0, 0, distance);
        velocity = new Vector3(0, 0, 0);
        direction = new Vector3(0, 0, -1);
        up = new Vector3(0, 1, 0);
        shakeDepth = 0;
    }

    /**
     * Starts or ends a depth shake; while any shake is active the target z is the strongest strength
     * @param isStart True if starting, false if ending shake
     */
    public void shake(boolean isStart, float strength) {
        // Each start must be paired with one end. While any shake is open, target z holds the
        // largest strength seen. Example: start 40, start 30 gives z 40; one end keeps 40; the
        // second end returns z to distance and clears the strength.
        if (isStart) {
            shakeStrength = Math.max(shakeStrength, strength);
            shakeDepth++;
        } else {
            shakeDepth--;
        }
        if (shakeDepth > 0) {
            target.z = shakeStrength;
        } else {
            // distance is read only here and in reset(), so setDistance() changes the rest z only
            // on the next such call.
            target.z = distance;
            shakeStrength = 0;
        }

    }

    /**
     * Sets the spring target
     */
    public void setSpringTarget(float x, float y) {
        target.x = x;
        target.y = y;

    }

    /**
     * Moves the camera and the spring target directly to the given point
     */
    public void jumpTo(Vector2 target) {

        // Only x/y velocity is zeroed, so z keeps springing toward its target.
        velocity.x = 0;
        velocity.y = 0;
        position.x = target.x;
        position.y = target.y;
        this.target.x = target.x;
        this.target.y = target.y;
        // The camera is placed and updated at once so the copied matrix matches before the next
        // update().
        camera.position.x = this.position.x;
        camera.position.y = this.position.y;
        camera.position.z = this.position.z;
        camera.update();

        updateMatrixBuffer();
      
    }

    /**
     * Shake camera x/y
     */
    public void startShake(float duration) {
        // Replaces any remaining shake time rather than adding to it.
        shakeTime = duration;
        shaking = true;
    }

    /**
     * Update spring
     */
    void update(float gameTime) {

        // Order matters: the spring moves camera.position, update() rebuilds combined, then it is
        // copied. Copying first would keep last frame's matrix.
        updateSpring(gameTime);
        camera.update();
        updateMatrixBuffer();
    }

    /**
     * Scratch vectors for the spring update
     */
    private Vector3 delta = new Vector3(), accel = new Vector3(), upTemp = new Vector3();

    /**
     * Velocity is stepped before position, and position uses the new velocity. Example with
     * stiffness 75, damping 15, delta.x 2, velocity 0 and gameTime 0.016: accel -150, velocity
     * -2.4, position moves -0.0384.
     */
    private void updateSpring(float gameTime) {

        delta.x = position.x - target.x;
        delta.y = position.y - target.y;
        delta.z = position.z - target.z;

        //spring
        accel.x = -stiffnessXY * delta.x - dampingXY * velocity.x;
        accel.y = -stiffnessXY * delta.y - dampingXY * velocity.y;
        accel.z = -stiffnessZ * delta.z - dampingZ * velocity.z;
        velocity.x += accel.x * gameTime;
        velocity.y += accel.y * gameTime;
        velocity.z += accel.z * gameTime;
        position.x += velocity.x * gameTime;
        position.y += velocity.y * gameTime;
        position.z += velocity.z * gameTime;

        //move camera
        direction.x = position.x;
        direction.y = position.y;
        this.camera.position.x = position.x;
        this.camera.position.y = position.y;
        this.camera.position.z = position.z;
        // The look point shares x/y with the camera and sits at z -1, so the view stays parallel
        // to the z axis while position.z is above -1.
        this.camera.lookAt(direction.x, direction.y, direction.z);

        //spring
        float springForce = -springStiffness * (springPos - springRest) - springDamping * springVel;
        // The rotation spring is stepped the same way; starting at springRest with no velocity, it
        // stays at rest.
        springVel += springForce * gameTime;
        springPos += springVel * gameTime;

        //rotate up vector
        upTemp.x = 0;
        upTemp.y = 1;
        upTemp.z = 0;
        upTemp.rotate(new Vector3(0, 0, 1), 0);

        // up is rebuilt as +Y every frame, so changes lookAt makes to camera.up do not build up.
        this.camera.up.x = upTemp.x;
        this.camera.up.y = upTemp.y;
        this.camera.up.z = upTemp.z;

        //shake
        if (shaking) {
            // The shake offset goes only on camera.position, not on position, so the spring never
            // sees it. update() rebuilds the matrix after this.
            float smudge = (float) MathUtil.noise(shakeTick, shakeTick, 1.0);
            this.camera.position.x += smudge * 0.1f;
            this.camera.position.y += smudge * 0.1f;
            this.camera.position.z += smudge * 0.1f;
            shakeTick++;
            shakeTime -= gameTime;
            // Shaking stops on the first frame shakeTime drops below zero, so a duration of 0
            // still shakes one frame.
            if (shakeTime < 0) {
                shakeTime = 0;
                shaking = false;
            }
        }
    }

    /**
     * 16 floats hold one 4x4 matrix.
     */
    private FloatBuffer matrixBuffer = BufferUtils.newFloatBuffer(16);

    private void updateMatrixBuffer() {
        ((Buffer) matrixBuffer).clear();
        // clear() resets the buffer position so the copy writes from index 0.
        BufferUtils.copy(camera.combined.val, matrixBuffer, camera.combined.val.length, 0);
    }

    /**
     * Transforms given vector by projection matrix, so 3d vectors can be painted on screen, and get 2d position on
     * screen. If point is off screen, it could come up with weird values
     */
    public Vector3 projectToScreen(Vector3 pos) {
        // The result is written into shared tmpVec, so each call overwrites the vector returned by
        // the previous one.
        tmpVec.x = pos.x;
        tmpVec.y = pos.y;
        tmpVec.z = pos.z;
        camera.project(tmpVec, 0, 0, screenWidth, screenHeight);
        // Maps pixels to -1..1. Example: width 800 and x 600 give 600 / 800 * 2 - 1 = 0.5. z stays
        // as project() left it.
        tmpVec.x = tmpVec.x / screenWidth * 2.0f - 1.0f;
        tmpVec.y = tmpVec.y / screenHeight * 2.0f - 1.0f;
        return tmpVec;
    }

    /**
     * The camera holds no native resources.
     */
    void dispose() {
    }
}
