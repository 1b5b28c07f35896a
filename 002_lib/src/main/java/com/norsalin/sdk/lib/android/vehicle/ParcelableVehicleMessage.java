package com.norsalin.sdk.lib.android.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalin.sdk.lib.common.OnOffState;
import com.norsalin.sdk.lib.vehicle.PtoState;
import com.norsalin.sdk.lib.vehicle.ValidState;
import com.norsalin.sdk.lib.vehicle.VehicleMessage;
import com.norsalin.sdk.lib.vehicle.VehicleTopicConsts;

/**
 * A container bundling vehicle messages. The message value
 * type is determined by the topic (see VehicleTopicConsts).
 *
 * Supported data types for messages are:
 *   - Double
 *   - Float
 *   - Integer
 *   - Long
 *   - OnOffState
 *   - PtoState
 *   - String
 *
 */

public final class ParcelableVehicleMessage implements Parcelable {
  /**
   * Wire layout: topic int, a value whose type VehicleTopicConsts.getType picks from the topic,
   * timestamp long, valid state int.
   */
  private VehicleMessage fData;

  public ParcelableVehicleMessage(final VehicleMessage data) {
      fData = data;
  }

  /**
   * Private constructor delegating the construction of the inner message
   * to the readFromParcel() method.
   *
   * @param in The incoming Parcel object.
   */
  private ParcelableVehicleMessage(final Parcel in) {
      fData = readFromParcel(in);
  }

  /**
   * After re-construction this method allows to receive the
   * structured version of a vehicle topic received with
   * this ParcelableVehicleMessage.
   * @return Structured vehicle message instance
   */
  public VehicleMessage getData() {
      return fData;
  }

  /**
   * @return The topic of the packed vehiclemessage.
   */
  public int getTopic() {
      return fData.getTopic();
  }

  @Override
  public int describeContents() {
      return 0;
  }

  /**
   * Writes the contained vehicle message to the parcel, so
   * that it can be restored at receiving side. Missing values
   * are written as NaN, MIN_VALUE or an empty string.
   *
   * @param dest The destination parcel.
   * @param flags Additional flags (currently not used).
   */
  @Override
  public void writeToParcel(final Parcel dest, int flags) {
      // The topic is written first because the reader needs it to choose the value type.
      dest.writeInt(fData.fTopic);
      final Class<?> type = VehicleTopicConsts.getType(fData.fTopic);
      // Null values are written as sentinels (NaN, MIN_VALUE, empty string) and read back as null;
      // a real value equal to its sentinel, for example Integer.MIN_VALUE, also comes back as
      // null.
      if (Float.class.equals(type)) {
          float f = fData.fValue != null ? (Float) fData.fValue : Float.NaN;
          dest.writeFloat(f);
      } else if (Integer.class.equals(type)) {
          int i = fData.fValue != null ? (Integer) fData.fValue : Integer.MIN_VALUE;
          dest.writeInt(i);
      } else if (Double.class.equals(type)) {
          double d = fData.fValue != null ? (Double) fData.fValue : Double.NaN;
          dest.writeDouble(d);
      } else if (Long.class.equals(type)) {
          long l = fData.fValue != null ? (Long) fData.fValue : Long.MIN_VALUE;
          dest.writeLong(l);
      } else if (String.class.equals(type)) {
          String s = fData.fValue != null ? (String) fData.fValue : "";
          dest.writeString(s);
      } else if (OnOffState.class.equals(type)) {
          writeOnOffState((OnOffState) fData.fValue, dest);
      } else if (PtoState.class.equals(type)) {
          // A topic whose type matches no branch writes no value, and the reader skips the value
          // for it the same way.
          writePtoState((PtoState) fData.fValue, dest);
      }
      dest.writeLong(fData.fTimestamp);
      // A null valid state throws in writeValidState.
      writeValidState(fData.fValidState, dest);
  }

  /**
   * Reads a vehicle message from the parcel, using the topic
   * to determine the type of the value.
   *
   * @param parcel The {@link Parcel} containing a vehicle message.
   *
   * @return A new VehicleMessage instance.
   */
  public VehicleMessage readFromParcel(final Parcel parcel) {
      final int topic = parcel.readInt();
      Object value = null;
      final Class<?> type = VehicleTopicConsts.getType(topic);

      if (Float.class.equals(type)) {
          final float f = parcel.readFloat();
          // NaN marks a missing float, so any NaN value comes back as null.
          value = !Float.isNaN(f) ? (Float)f : null;
      } else if (Integer.class.equals(type)) {
          final int i = parcel.readInt();
          value = Integer.MIN_VALUE != i ? (Integer)i : null;
      } else if (Long.class.equals(type)) {
          final long l = parcel.readLong();
          value = Long.MIN_VALUE != l ? (Long)l : null;
      } else if (Double.class.equals(type)) {
          final double d = parcel.readDouble();
          value = !Double.isNaN(d) ? (Double)d : null;
      } else if (String.class.equals(type)) {
          final String s = parcel.readString();
          // The empty string marks a missing value; a null string read here throws on isEmpty().
          value = !s.isEmpty() ? s : null;
      } else if (OnOffState.class.equals(type)) {
          value = readOnOffState(parcel);
      } else if (PtoState.class.equals(type)) {
          // readPtoState reads its second int only when the first is not the null marker,
          // mirroring writePtoState.
          value = readPtoState(parcel);
      }

      // Must follow the value so the fields are read in the order writeToParcel wrote them.
      final long timestamp = parcel.readLong();
      final ValidState validState = readValidState(parcel);

      return new VehicleMessage(topic, value, timestamp, validState);
  }

  private void writeOnOffState(final OnOffState value, final Parcel parcel) {
      // MIN_VALUE marks a missing state, as for the integer values.
      parcel.writeInt(value != null ? value.getValue() : Integer.MIN_VALUE);
  }

  private OnOffState readOnOffState(final Parcel parcel) {
      final int state = parcel.readInt();
      return Integer.MIN_VALUE != state ? OnOffState.getFor(state) : null;
  }

  private void writePtoState(final PtoState value, final Parcel parcel) {
      if (value != null) {
          parcel.writeInt(value.getNumber());
          writeOnOffState(value.getState(), parcel);
      } else {
          // A number of Integer.MIN_VALUE stands for a null PtoState, and no state int follows it.
          parcel.writeInt(Integer.MIN_VALUE);
      }
  }

  private PtoState readPtoState(final Parcel parcel) {
      final int number = parcel.readInt();

      if (number == Integer.MIN_VALUE) {
          return null;
      }

      final OnOffState state = readOnOffState(parcel);

      return new PtoState(number, state);
  }

  private void writeValidState(final ValidState value, final Parcel parcel) {
      parcel.writeInt(value.getValue());
  }

  private ValidState readValidState(final Parcel parcel) {
      return ValidState.getFor(parcel.readInt());
  }

  /**
   * @return The CREATOR.
   */
  public static Creator<ParcelableVehicleMessage> getCreator() {
      return CREATOR;
  }

  public static final Parcelable.Creator<ParcelableVehicleMessage> CREATOR
  = new Parcelable.Creator<ParcelableVehicleMessage>() {
      @Override
      public ParcelableVehicleMessage createFromParcel(final Parcel in) {
          return new ParcelableVehicleMessage(in);
      }

      @Override
      public ParcelableVehicleMessage[] newArray(final int size) {
          return new ParcelableVehicleMessage[size];
      }
  };
}
