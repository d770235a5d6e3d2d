/*
 * A plain mutable bean for one status row. Every field has a getter and a setter with no checks.
 * Id wraps a row key for the identified base class.
 */
package model;

import app.base.AbstractIdentified;
import app.base.Identifier;

/**
 * One stored DPF status: a row of table dpflog.
 */
public class StatusRecord extends AbstractIdentified {
    private String carId;
    /**
     * MainFragment passes this to new Date, so it holds milliseconds since the epoch.
     */
    private long date;
    /**
     * MainFragment shows it with " km" appended, so it is a distance in kilometres.
     */
    private int km;
    /**
     * MainFragment shows it followed by a percent sign.
     */
    private int clog;
    private int regenerationKm;
    private int regenerationProgress;
    private int status;
    private int pressure;
    /**
     * Latitude and longitude take any double; no range is enforced.
     */
    private double latitude;
    private double longitude;
    private int temperature;

    /**
     * Key of one record; its value is fixed at construction.
     */
    public static class Id implements Identifier {
        /**
         * Boxed, but the constructor takes a primitive long, so it is never null.
         */
        private final Long value;

        public Id(long value) {
            this.value = value;
        }

        @Override
        public Long getValue() {
            return value;
        }
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getKm() {
        return km;
    }

    public void setKm(int km) {
        this.km = km;
    }

    public int getClog() {
        return clog;
    }

    public void setClog(int clog) {
        this.clog = clog;
    }

    public int getRegenerationKm() {
        return regenerationKm;
    }

    public void setRegenerationKm(int regenerationKm) {
        this.regenerationKm = regenerationKm;
    }

    public int getRegenerationProgress() {
        return regenerationProgress;
    }

    public void setRegenerationProgress(int regenerationProgress) {
        this.regenerationProgress = regenerationProgress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
