/*
 * Builds a GL program from a vertex and a fragment shader whose sources are read as internal files
 * under data/shaders. Each shader is compiled and its status checked; a failure prints a message
 * and appends the driver's info log to one string, which is printed after linking. Construction
 * does not throw on a failed compile or link, and dispose detaches and deletes both shaders and
 * the program.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class ShaderProgram {

    private int program, vertexShader, fragmentShader;
    /**
     * Taken from Gdx.graphics when the object is built, so it needs a running libGDX application
     * with a GL context.
     */
    private GL20 gl = Gdx.graphics.getGL20();

    ShaderProgram(String vert, String frag) {
        String err = "";
        // One-int buffer reused for every status and length query; it is rewound between uses so
        // each query writes at index 0.
        IntBuffer vbuff = BufferUtils.newIntBuffer(1);

        this.program = gl.glCreateProgram();

        String vShad = readSource(vert);
        this.vertexShader = gl.glCreateShader(GL20.GL_VERTEX_SHADER);
        gl.glShaderSource(vertexShader, vShad);
        gl.glCompileShader(vertexShader);

        gl.glGetShaderiv(vertexShader, GL20.GL_COMPILE_STATUS, vbuff);

        if (vbuff.get(0) == 0) {
            ((Buffer) vbuff).rewind();
            System.out.println("Vert Shader Shader failed");
            gl.glGetShaderiv(vertexShader, GL20.GL_INFO_LOG_LENGTH, vbuff);
            // The reported length counts the terminating null, so a value of 1 means an empty log.
            if (vbuff.get(0) > 1) {
                err += gl.glGetShaderInfoLog(vertexShader);
            }
        }

        ((Buffer) vbuff).rewind();
        String fShad = readSource(frag);

        this.fragmentShader = gl.glCreateShader(GL20.GL_FRAGMENT_SHADER);
        gl.glShaderSource(fragmentShader, fShad);
        gl.glCompileShader(fragmentShader);
        gl.glGetShaderiv(fragmentShader, GL20.GL_COMPILE_STATUS, vbuff);

        if (vbuff.get(0) == 0) {
            ((Buffer) vbuff).rewind();
            System.out.println("Frag Shader Shader failed");
            gl.glGetShaderiv(fragmentShader, GL20.GL_INFO_LOG_LENGTH, vbuff);
            if (vbuff.get(0) > 1) {
                err += gl.glGetShaderInfoLog(fragmentShader);
            }
        }
        ((Buffer) vbuff).rewind();

        gl.glAttachShader(program, vertexShader);
        gl.glAttachShader(program, fragmentShader);
        gl.glLinkProgram(program);
        gl.glGetProgramiv(program, GL20.GL_LINK_STATUS, vbuff);

        if (vbuff.get(0) == 0) {
            System.out.println("Link Program failed");
        }
        System.out.println(err);
    }

    void dispose() {
        gl.glDetachShader(program, vertexShader);
        gl.glDetachShader(program, fragmentShader);
        gl.glDeleteShader(vertexShader);
        gl.glDeleteShader(fragmentShader);
        gl.glDeleteProgram(program);
    }

    String readSource(String fileName) {
        return Gdx.files.internal("data/shaders/" + fileName).readString();
    }
}
