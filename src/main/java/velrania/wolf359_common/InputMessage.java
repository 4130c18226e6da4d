/*
 * One frame of player input: two axis pairs, button flags and a flagship mode byte, stamped with a
 * time. As a PlayerSnapshot it can be compared with hasChanged, duplicated with copy or copyFrom,
 * and cleared with reset. write and read move the four axes as quantized bytes, four button flags,
 * the mode byte and the time, in that order.
 */
package velrania.wolf359_common;

import org.jboss.netty.buffer.ChannelBuffer;

import velrania.input.PlayerSnapshot;
import miretia.utility.ProtocolUtils;

public class InputMessage implements PlayerSnapshot {
    public int time = 0;
    public float x1 = 0;
    public float y1 = 0;
    public float x2 = 0;
    public float y2 = 0;
    public boolean boost = false;
    public boolean fireButton = false;
    public boolean fireMissileButton = false;
    public boolean warpButton = false;
    public boolean changeFlagShipMode = false;
    public boolean mapButton = false;
    public byte flagShipMode = 0;

    @Override
    public int getTime() {
        return time;
    }

    @Override
    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public boolean hasChanged(PlayerSnapshot snapshot) {
        // Any other PlayerSnapshot implementation makes this cast throw ClassCastException.
        InputMessage other = (InputMessage)snapshot;
        // time and mapButton are not compared, so snapshots that differ only in them count as
        // unchanged; axis values are compared exactly.
        return x1 != other.x1 ||
                y1 != other.y1 ||
                x2 != other.x2
                || y2 != other.y2 ||
                boost != other.boost ||
                fireButton != other.fireButton ||
                fireMissileButton != other.fireMissileButton ||
                changeFlagShipMode != other.changeFlagShipMode ||
                warpButton != other.warpButton ||
                flagShipMode != other.flagShipMode;
    }

    /**
     * Copies every field, time included, and takes the same cast as hasChanged.
     */
    public void copyFrom(PlayerSnapshot snapshot) {
        InputMessage other = (InputMessage)snapshot;
        time =other.time;
        x1 = other.x1;
        y1 = other.y1;
        x2 = other.x2;
        y2 = other.y2;
        boost = other.boost;
        fireButton = other.fireButton;
        fireMissileButton = other.fireMissileButton;
        warpButton = other.warpButton;
        changeFlagShipMode = other.changeFlagShipMode;
        mapButton = other.mapButton;
        flagShipMode = other.flagShipMode;
    }

    @Override
    public PlayerSnapshot copy() {
        // A fresh instance filled by copyFrom, so later changes to either object do not affect the
        // other.
        InputMessage retv = new InputMessage();
        retv.copyFrom(this);
        return retv;
    }

    /**
     * time is left as it is, so a reset snapshot keeps its stamp.
     */
    public void reset(){
        x1 = 0;
        y1 = 0;
        x2 = 0;
        y2 = 0;
        boost = false;
        fireButton = false;
        fireMissileButton = false;
        warpButton = false;
        changeFlagShipMode = false;
        mapButton = false;
        flagShipMode = 0;
    }

    /*******************************************
     * Networking
     ******************************************/

    @Override
    public void write(ChannelBuffer cb){
        // Each axis is reduced to one byte through quantize with argument 1, so the value read
        // back can differ from the one sent.
        cb.writeByte(ProtocolUtils.quantize(x1, 1));
        cb.writeByte(ProtocolUtils.quantize(y1, 1));
        cb.writeByte(ProtocolUtils.quantize(x2, 1));
        cb.writeByte(ProtocolUtils.quantize(y2, 1));
        ProtocolUtils.writeBoolean(cb, boost);
        ProtocolUtils.writeBoolean(cb, fireButton);
        ProtocolUtils.writeBoolean(cb, fireMissileButton);
        ProtocolUtils.writeBoolean(cb, warpButton);
        // changeFlagShipMode and mapButton are not written; after read they keep whatever the
        // receiving object held.
        cb.writeByte(flagShipMode);
        cb.writeInt(time);
    }

    /**
     * Must consume fields in exactly the order write produces them.
     */
    public void read(ChannelBuffer cb){
        x1 = ProtocolUtils.dequantize(cb.readByte(), 1);
        y1 = ProtocolUtils.dequantize(cb.readByte(), 1);
        x2 = ProtocolUtils.dequantize(cb.readByte(), 1);
        y2 = ProtocolUtils.dequantize(cb.readByte(), 1);
        boost = ProtocolUtils.readBoolean(cb);
        fireButton = ProtocolUtils.readBoolean(cb);
        fireMissileButton = ProtocolUtils.readBoolean(cb);
        warpButton = ProtocolUtils.readBoolean(cb);
        flagShipMode = cb.readByte();
        time = cb.readInt();
    }

    @Override
    public String toString(){
        // The label says Wolf359Input even though the class is InputMessage.
        return "Wolf359Input [time=" + time + ", x1=" + x1 + ", y1=" + y1 + ", x2=" + x2
                + ", y2=" + y2 + ", boost=" + boost + ", fireButton=" + fireButton + ", fireMissileButton="
                + fireMissileButton + ", warpButton=" + warpButton
                + ", changeFlagShipMode=" + changeFlagShipMode + ", mapButton=" + mapButton + ", flagShipMode=" +flagShipMode +"]";
    }

}
