/*
 * Holds one row of a greenDAO-managed table. The column-order constructor and the plain setters
 * fill private fields, and a second layer of differently named accessors reads and writes those
 * same fields, so each value has a single copy reachable under several names. Six to-one relations
 * (Npu, Operateri, Partneri, NaciniPlacanja, Moneta and a link to another row of this table) are
 * loaded on demand by comparing each cached object's resolved key with the current foreign-key
 * field. Four to-many lists are fetched once by racunId through their DAO finders and then kept.
 * Lazy loads and update need a session, given through attach or setDaoSession; without one they
 * throw DaoException, though values already cached are still returned.
 */
package co.torrafen.fiskal.dao;

import co.torrafen.fiskal.db.RacuniBase;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Overrides several RacuniBase accessors, among them getPartner, getItems, getSequenceNumber,
 * getSequencePrefix and getDeviceCode. If an instance is serialized, the transient session fields
 * are not written, so the copy comes back detached: lazy getters and update throw until attach is
 * called again.
 */
public class Racuni extends RacuniBase {

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RacuniDao myDao;

    /**
     * Each to-one relation keeps the loaded object next to the key it was loaded for. The getter
     * compares that key with the current foreign-key field, so the cached object counts as stale
     * whenever the two differ.
     */
    private Npu npu;
    /**
     * A null resolved key forces a load on the next get, both before the first load and after a
     * null foreign key has been resolved.
     */
    private Long npu__resolvedKey;

    private Operateri operateri;
    private Long operateri__resolvedKey;

    private Partneri partneri;
    private Long partneri__resolvedKey;

    private NaciniPlacanja naciniPlacanja;
    private Long naciniPlacanja__resolvedKey;

    private Moneta moneta;
    private Long moneta__resolvedKey;

    /**
     * Self-relation to another row of the same table, reached through linkedRacunId and loaded
     * with RacuniDao.
     */
    private Racuni linkedRacun;
    private Long linkedRacun__resolvedKey;

    /**
     * To-many caches stay null until the first get and are then kept as loaded. No method in this
     * class sets them back to null, so they do not follow later changes to racunId.
     */
    private List<RacuniStavke> stavke;
    private List<RacuniPorezi> porezi;
    private List<RacuniPdv> pdvi;
    private List<RacuniPnp> pnp;

    /**
     * Primary key, also returned by getId and passed to each to-many finder as the parent key.
     */
    private Long racunId;
    private Boolean optionalFlag;
    private String firstText;
    private String secondText;
    private String thirdText;
    private boolean firstFlag;
    private String fourthText;
    private boolean secondFlag;
    private boolean thirdFlag;
    private long firstNumber;
    private Long firstOptionalNumber;
    private Long secondOptionalNumber;
    private Long thirdOptionalNumber;
    private String fifthText;
    private String sixthText;
    private Long fourthOptionalNumber;
    private String seventhText;
    /**
     * Foreign key behind getNpu; setNpu, setNpuId and setOznakaNpu all write it.
     */
    private Long npuId;
    private String eighthText;
    private Date firstDate;
    private Date secondDate;
    private boolean fourthFlag;
    private Integer optionalInteger;
    private double decimalValue;
    private long secondNumber;
    private Long fifthOptionalNumber;
    private boolean fifthFlag;
    private String ninthText;
    private String tenthText;
    private int firstInteger;
    private long thirdNumber;
    private Long sixthOptionalNumber;
    private String eleventhText;
    private long fourthNumber;
    /**
     * Foreign keys for the operateri, partneri, naciniPlacanja, moneta and linked-row relations.
     * Changing one through a plain setter leaves the cached object in place, but the matching
     * getter reloads on its next call because the resolved key no longer matches.
     */
    private Long operateriId;
    private Long partneriId;
    private Long naciniPlacanjaId;
    private Long seventhOptionalNumber;
    private int secondInteger;
    private Long monetaId;
    private Long linkedRacunId;
    private String twelfthText;
    private long fifthNumber;
    private String thirteenthText;

    /**
     * Leaves every field at its Java default (null, false, 0 or 0.0) and the entity detached until
     * attach or setDaoSession is called.
     */
    public Racuni() {
    }

    /**
     * Arguments follow column order. Many neighbouring parameters share a type, such as the run of
     * Long keys near the end, so swapping two of them still compiles but stores the values in the
     * wrong fields. No session is set here, so relation getters and update throw until the entity
     * is attached.
     */
    public Racuni(Long racunId, Boolean optionalFlag, String firstText, String secondText, String thirdText,
            boolean firstFlag, String fourthText, boolean secondFlag, boolean thirdFlag, long firstNumber,
            Long firstOptionalNumber, Long secondOptionalNumber, Long thirdOptionalNumber, String fifthText,
            String sixthText, Long fourthOptionalNumber, String seventhText, Long npuId, String eighthText,
            Date firstDate, Date secondDate, boolean fourthFlag, Integer optionalInteger, double decimalValue,
            long secondNumber, Long fifthOptionalNumber, boolean fifthFlag, String ninthText, String tenthText,
            int firstInteger, long thirdNumber, Long sixthOptionalNumber, String eleventhText, long fourthNumber,
            Long operateriId, Long partneriId, Long naciniPlacanjaId, Long seventhOptionalNumber, int secondInteger,
            Long monetaId, Long linkedRacunId, String twelfthText, long fifthNumber, String thirteenthText) {
        this.racunId = racunId;
        this.optionalFlag = optionalFlag;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.firstFlag = firstFlag;
        this.fourthText = fourthText;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.firstNumber = firstNumber;
        this.firstOptionalNumber = firstOptionalNumber;
        this.secondOptionalNumber = secondOptionalNumber;
        this.thirdOptionalNumber = thirdOptionalNumber;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.fourthOptionalNumber = fourthOptionalNumber;
        this.seventhText = seventhText;
        this.npuId = npuId;
        this.eighthText = eighthText;
        this.firstDate = firstDate;
        this.secondDate = secondDate;
        this.fourthFlag = fourthFlag;
        this.optionalInteger = optionalInteger;
        this.decimalValue = decimalValue;
        this.secondNumber = secondNumber;
        this.fifthOptionalNumber = fifthOptionalNumber;
        this.fifthFlag = fifthFlag;
        this.ninthText = ninthText;
        this.tenthText = tenthText;
        this.firstInteger = firstInteger;
        this.thirdNumber = thirdNumber;
        this.sixthOptionalNumber = sixthOptionalNumber;
        this.eleventhText = eleventhText;
        this.fourthNumber = fourthNumber;
        this.operateriId = operateriId;
        this.partneriId = partneriId;
        this.naciniPlacanjaId = naciniPlacanjaId;
        this.seventhOptionalNumber = seventhOptionalNumber;
        this.secondInteger = secondInteger;
        this.monetaId = monetaId;
        this.linkedRacunId = linkedRacunId;
        this.twelfthText = twelfthText;
        this.fifthNumber = fifthNumber;
        this.thirteenthText = thirteenthText;
    }

    /**
     * Same field as getId.
     */
    public Long getRacunId() {
        return racunId;
    }

    public void setRacunId(Long racunId) {
        this.racunId = racunId;
    }

    public Boolean getOptionalFlag() {
        return optionalFlag;
    }

    public void setOptionalFlag(Boolean optionalFlag) {
        this.optionalFlag = optionalFlag;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    /**
     * Primitive flags and numbers cannot hold null, so an unset value reads as false or 0.
     */
    public boolean getFirstFlag() {
        return firstFlag;
    }

    public void setFirstFlag(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    public boolean getSecondFlag() {
        return secondFlag;
    }

    public void setSecondFlag(boolean secondFlag) {
        this.secondFlag = secondFlag;
    }

    public boolean getThirdFlag() {
        return thirdFlag;
    }

    public void setThirdFlag(boolean thirdFlag) {
        this.thirdFlag = thirdFlag;
    }

    public long getFirstNumber() {
        return firstNumber;
    }

    public void setFirstNumber(long firstNumber) {
        this.firstNumber = firstNumber;
    }

    public Long getFirstOptionalNumber() {
        return firstOptionalNumber;
    }

    public void setFirstOptionalNumber(Long firstOptionalNumber) {
        this.firstOptionalNumber = firstOptionalNumber;
    }

    public Long getSecondOptionalNumber() {
        return secondOptionalNumber;
    }

    public void setSecondOptionalNumber(Long secondOptionalNumber) {
        this.secondOptionalNumber = secondOptionalNumber;
    }

    public Long getThirdOptionalNumber() {
        return thirdOptionalNumber;
    }

    public void setThirdOptionalNumber(Long thirdOptionalNumber) {
        this.thirdOptionalNumber = thirdOptionalNumber;
    }

    public String getFifthText() {
        return fifthText;
    }

    public void setFifthText(String fifthText) {
        this.fifthText = fifthText;
    }

    public String getSixthText() {
        return sixthText;
    }

    public void setSixthText(String sixthText) {
        this.sixthText = sixthText;
    }

    /**
     * Overrides RacuniBase; getOznakaRacuna, getBrOznRac and getSequenceNumber read the same
     * field.
     */
    @Override
    public Long getFourthOptionalNumber() {
        return fourthOptionalNumber;
    }

    public void setFourthOptionalNumber(Long fourthOptionalNumber) {
        this.fourthOptionalNumber = fourthOptionalNumber;
    }

    /**
     * Overrides RacuniBase; getOznakaPP, getOznPosPr and getSequencePrefix read the same field.
     */
    @Override
    public String getSeventhText() {
        return seventhText;
    }

    public void setSeventhText(String seventhText) {
        this.seventhText = seventhText;
    }

    /**
     * Read by getNpu as the lookup key. getOznakaNpu returns this same Long.
     */
    public Long getNpuId() {
        return npuId;
    }

    /**
     * Changes only the key. The cached Npu stays until getNpu sees that its resolved key differs
     * and loads again.
     */
    public void setNpuId(Long npuId) {
        this.npuId = npuId;
    }

    public String getEighthText() {
        return eighthText;
    }

    public void setEighthText(String eighthText) {
        this.eighthText = eighthText;
    }

    public Date getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(Date firstDate) {
        this.firstDate = firstDate;
    }

    public Date getSecondDate() {
        return secondDate;
    }

    public void setSecondDate(Date secondDate) {
        this.secondDate = secondDate;
    }

    public boolean getFourthFlag() {
        return fourthFlag;
    }

    public void setFourthFlag(boolean fourthFlag) {
        this.fourthFlag = fourthFlag;
    }

    public Integer getOptionalInteger() {
        return optionalInteger;
    }

    public void setOptionalInteger(Integer optionalInteger) {
        this.optionalInteger = optionalInteger;
    }

    /**
     * The only double field, so it can hold fractions where the long fields cannot.
     */
    public double getDecimalValue() {
        return decimalValue;
    }

    public void setDecimalValue(double decimalValue) {
        this.decimalValue = decimalValue;
    }

    public long getSecondNumber() {
        return secondNumber;
    }

    public void setSecondNumber(long secondNumber) {
        this.secondNumber = secondNumber;
    }

    public Long getFifthOptionalNumber() {
        return fifthOptionalNumber;
    }

    public void setFifthOptionalNumber(Long fifthOptionalNumber) {
        this.fifthOptionalNumber = fifthOptionalNumber;
    }

    public boolean getFifthFlag() {
        return fifthFlag;
    }

    public void setFifthFlag(boolean fifthFlag) {
        this.fifthFlag = fifthFlag;
    }

    public String getNinthText() {
        return ninthText;
    }

    public void setNinthText(String ninthText) {
        this.ninthText = ninthText;
    }

    public String getTenthText() {
        return tenthText;
    }

    public void setTenthText(String tenthText) {
        this.tenthText = tenthText;
    }

    public int getFirstInteger() {
        return firstInteger;
    }

    public void setFirstInteger(int firstInteger) {
        this.firstInteger = firstInteger;
    }

    public long getThirdNumber() {
        return thirdNumber;
    }

    public void setThirdNumber(long thirdNumber) {
        this.thirdNumber = thirdNumber;
    }

    public Long getSixthOptionalNumber() {
        return sixthOptionalNumber;
    }

    public void setSixthOptionalNumber(Long sixthOptionalNumber) {
        this.sixthOptionalNumber = sixthOptionalNumber;
    }

    public String getEleventhText() {
        return eleventhText;
    }

    public void setEleventhText(String eleventhText) {
        this.eleventhText = eleventhText;
    }

    public long getFourthNumber() {
        return fourthNumber;
    }

    public void setFourthNumber(long fourthNumber) {
        this.fourthNumber = fourthNumber;
    }

    public Long getOperateriId() {
        return operateriId;
    }

    /**
     * Example: with the resolved key at 3, calling this with 4 makes the next getOperateri load
     * Operateri 4 and cache it with key 4.
     */
    public void setOperateriId(Long operateriId) {
        this.operateriId = operateriId;
    }

    public Long getPartneriId() {
        return partneriId;
    }

    public void setPartneriId(Long partneriId) {
        this.partneriId = partneriId;
    }

    public Long getNaciniPlacanjaId() {
        return naciniPlacanjaId;
    }

    public void setNaciniPlacanjaId(Long naciniPlacanjaId) {
        this.naciniPlacanjaId = naciniPlacanjaId;
    }

    public Long getSeventhOptionalNumber() {
        return seventhOptionalNumber;
    }

    public void setSeventhOptionalNumber(Long seventhOptionalNumber) {
        this.seventhOptionalNumber = seventhOptionalNumber;
    }

    public int getSecondInteger() {
        return secondInteger;
    }

    public void setSecondInteger(int secondInteger) {
        this.secondInteger = secondInteger;
    }

    public Long getMonetaId() {
        return monetaId;
    }

    public void setMonetaId(Long monetaId) {
        this.monetaId = monetaId;
    }

    /**
     * Key of another row in this table. No object setter exists for that relation, so this method
     * and setIdStorniranog are the ways to change it.
     */
    public Long getLinkedRacunId() {
        return linkedRacunId;
    }

    public void setLinkedRacunId(Long linkedRacunId) {
        this.linkedRacunId = linkedRacunId;
    }

    /**
     * Overrides RacuniBase; getDeviceCode, getOznakaNpuString and getOznNapUr read the same field.
     */
    @Override
    public String getTwelfthText() {
        return twelfthText;
    }

    public void setTwelfthText(String twelfthText) {
        this.twelfthText = twelfthText;
    }

    public long getFifthNumber() {
        return fifthNumber;
    }

    public void setFifthNumber(long fifthNumber) {
        this.fifthNumber = fifthNumber;
    }

    public String getThirteenthText() {
        return thirteenthText;
    }

    public void setThirteenthText(String thirteenthText) {
        this.thirteenthText = thirteenthText;
    }

    /** To-one relationship, resolved on first access. */
    public Moneta getMoneta() {
        // The key is read once into a local, so the comparison, the load and the stored resolved
        // key all use one value even if monetaId is changed meanwhile. Example: resolved key 5,
        // monetaId set to 6; since 5 does not equal 6, Moneta 6 is loaded and cached with key 6.
        Long __key = this.monetaId;
        // With a null foreign key the resolved key is stored as null too, so every call takes this
        // branch again and needs an attached session.
        if (moneta__resolvedKey == null || !moneta__resolvedKey.equals(__key)) {
            // The session is checked only when a load is needed, so a detached entity still
            // returns an object whose key already matches.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MonetaDao targetDao = daoSession.getMonetaDao();
            Moneta monetaNew = targetDao.load(__key);
            // The load runs outside the lock. The lock only sets the object and its key together,
            // so a reader that also locks never sees one of them updated without the other.
            synchronized (this) {
                moneta = monetaNew;
                moneta__resolvedKey = __key;
            }
        }
        return moneta;
    }

    /** To-one relationship, resolved on first access. */
    public Operateri getOperateri() {
        // Same lazy pattern as getMoneta, keyed by operateriId and loaded through OperateriDao.
        Long __key = this.operateriId;
        if (operateri__resolvedKey == null || !operateri__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OperateriDao targetDao = daoSession.getOperateriDao();
            Operateri operateriNew = targetDao.load(__key);
            synchronized (this) {
                operateri = operateriNew;
                operateri__resolvedKey = __key;
            }
        }
        return operateri;
    }

    /**
     * The key is taken from the object and stored as the resolved key, so the next getOperateri
     * returns this object with no load and no session. Example: an Operateri with id 7 sets both
     * to 7. Passing null sets both to null, and the next get goes to the DAO again.
     */
    public void setOperateri(Operateri operateri) {
        synchronized (this) {
            this.operateri = operateri;
            // Reads the key with getOperateriId, while the other object setters here use getId.
            operateriId = operateri == null ? null : operateri.getOperateriId();
            operateri__resolvedKey = operateriId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Partneri getPartner() {
        // Overrides RacuniBase.getPartner. Keyed by partneriId and otherwise the same as
        // getMoneta.
        Long __key = this.partneriId;
        if (partneri__resolvedKey == null || !partneri__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PartneriDao targetDao = daoSession.getPartneriDao();
            Partneri partneriNew = targetDao.load(__key);
            synchronized (this) {
                partneri = partneriNew;
                partneri__resolvedKey = __key;
            }
        }
        return partneri;
    }

    /**
     * Like setOperateri, this stores the object's id as both the foreign key and the resolved key,
     * so getPartner then returns this object without a load.
     */
    public void setPartneri(Partneri partneri) {
        synchronized (this) {
            this.partneri = partneri;
            partneriId = partneri == null ? null : partneri.getId();
            partneri__resolvedKey = partneriId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public NaciniPlacanja getNaciniPlacanja() {
        // Same lazy pattern as getMoneta, keyed by naciniPlacanjaId.
        Long __key = this.naciniPlacanjaId;
        if (naciniPlacanja__resolvedKey == null || !naciniPlacanja__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NaciniPlacanjaDao targetDao = daoSession.getNaciniPlacanjaDao();
            NaciniPlacanja naciniPlacanjaNew = targetDao.load(__key);
            synchronized (this) {
                naciniPlacanja = naciniPlacanjaNew;
                naciniPlacanja__resolvedKey = __key;
            }
        }
        return naciniPlacanja;
    }

    /**
     * Also changes what getIdNaciniPlacanja returns, since it writes the same key field.
     */
    public void setNaciniPlacanja(NaciniPlacanja naciniPlacanja) {
        synchronized (this) {
            this.naciniPlacanja = naciniPlacanja;
            naciniPlacanjaId = naciniPlacanja == null ? null : naciniPlacanja.getId();
            naciniPlacanja__resolvedKey = naciniPlacanjaId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Racuni getLinkedRacun() {
        // Loads through RacuniDao, the same DAO type as this entity, and caches the other row
        // under linkedRacunId.
        Long __key = this.linkedRacunId;
        if (linkedRacun__resolvedKey == null || !linkedRacun__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RacuniDao targetDao = daoSession.getRacuniDao();
            Racuni linkedRacunNew = targetDao.load(__key);
            synchronized (this) {
                linkedRacun = linkedRacunNew;
                linkedRacun__resolvedKey = __key;
            }
        }
        return linkedRacun;
    }

    /** To-one relationship, resolved on first access. */
    public Npu getNpu() {
        // Same lazy pattern as getMoneta, keyed by npuId and loaded through NpuDao.
        Long __key = this.npuId;
        if (npu__resolvedKey == null || !npu__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NpuDao targetDao = daoSession.getNpuDao();
            Npu npuNew = targetDao.load(__key);
            synchronized (this) {
                npu = npuNew;
                npu__resolvedKey = __key;
            }
        }
        return npu;
    }

    /**
     * Also changes getOznakaNpu and getNpuId, which read the npuId field written here.
     */
    public void setNpu(Npu npu) {
        synchronized (this) {
            this.npu = npu;
            npuId = npu == null ? null : npu.getId();
            npu__resolvedKey = npuId;
        }
    }

    /** To-many relationship, resolved on first access. */
    @Override
    public List<RacuniStavke> getItems() {
        // Loads once. After a non-null list is stored, racunId is not compared again, so a list
        // loaded for one key is still returned after setId or setRacunId changes the key.
        if (stavke == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RacuniStavkeDao targetDao = daoSession.getRacuniStavkeDao();
            // The query uses racunId as it is at this moment. With a null racunId, what comes back
            // depends on findByRacunId.
            List<RacuniStavke> stavkeNew = targetDao.findByRacunId(racunId);
            synchronized (this) {
                // Checked again inside the lock, so when two threads load at the same time the
                // first list stored is kept and the other is dropped. Every caller then shares
                // that one list.
                if (stavke == null) {
                    stavke = stavkeNew;
                }
            }
        }
        // Returns the cached field itself, so changes a caller makes to the list are seen by later
        // calls and by the alias getters.
        return stavke;
    }

    /** To-many relationship, resolved on first access. */
    public List<RacuniPdv> getPdvi() {
        // Same pattern as getItems, using findByIdRacuni on RacuniPdvDao.
        if (pdvi == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RacuniPdvDao targetDao = daoSession.getRacuniPdvDao();
            List<RacuniPdv> pdviNew = targetDao.findByIdRacuni(racunId);
            synchronized (this) {
                if (pdvi == null) {
                    pdvi = pdviNew;
                }
            }
        }
        return pdvi;
    }

    /** To-many relationship, resolved on first access. */
    public List<RacuniPorezi> getPorezi() {
        // Same pattern as getItems, using findByIdRacuni on RacuniPoreziDao.
        if (porezi == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RacuniPoreziDao targetDao = daoSession.getRacuniPoreziDao();
            List<RacuniPorezi> poreziNew = targetDao.findByIdRacuni(racunId);
            synchronized (this) {
                if (porezi == null) {
                    porezi = poreziNew;
                }
            }
        }
        return porezi;
    }

    /** To-many relationship, resolved on first access. */
    public List<RacuniPnp> getPnp() {
        // Same pattern as getItems, using findByIdRacuni on RacuniPnpDao.
        if (pnp == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RacuniPnpDao targetDao = daoSession.getRacuniPnpDao();
            List<RacuniPnp> pnpNew = targetDao.findByIdRacuni(racunId);
            synchronized (this) {
                if (pnp == null) {
                    pnp = pnpNew;
                }
            }
        }
        return pnp;
    }

    /**
     * Convenient call for the DAO's update.
     * Entity must be attached to an entity context.
     */
    public void update() {
        // Checks myDao rather than daoSession. Both are set together by attach and are either both
        // null or both non-null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Only this entity is passed to the DAO. Related objects and cached lists are not written
        // by this call.
        myDao.update(this);
    }

    /** Binds this entity to a session so that relations can be resolved. */
    public void attach(DaoSession daoSession) {
        // Passing null detaches the entity: both fields become null, later lazy loads and update
        // throw DaoException, and objects and lists already cached are still returned.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getRacuniDao() : null;
    }

    /*
     * Accessors named after the RacuniDao properties (column order). Each one reads or writes the
     * field that the column-order constructor above fills from the same column, so there is one
     * copy of every value.
     */
    public Long getId() {
        // Same field as getRacunId, so a key set by either setter is visible through both.
        return racunId;
    }

    public void setId(Long id) {
        this.racunId = id;
    }

    public Boolean getQrCode() {
        return optionalFlag;
    }

    public void setQrCode(Boolean qrCode) {
        this.optionalFlag = qrCode;
    }

    public String getUuid() {
        return firstText;
    }

    public void setUuid(String uuid) {
        this.firstText = uuid;
    }

    public String getZastitniKod() {
        return secondText;
    }

    public void setZastitniKod(String zastitniKod) {
        this.secondText = zastitniKod;
    }

    public String getJir() {
        return thirdText;
    }

    public void setJir(String jir) {
        this.thirdText = jir;
    }

    public boolean getFiskaliziran() {
        return firstFlag;
    }

    /**
     * Also changes isClosed, getFiscalized and getFirstFlag, which all read firstFlag.
     */
    public void setFiskaliziran(boolean fiskaliziran) {
        this.firstFlag = fiskaliziran;
    }

    public String getGreske() {
        return fourthText;
    }

    public void setGreske(String greske) {
        this.fourthText = greske;
    }

    public boolean getStorniran() {
        return secondFlag;
    }

    public void setStorniran(boolean storniran) {
        this.secondFlag = storniran;
    }

    public boolean getNaknadnoDostavljen() {
        return thirdFlag;
    }

    public void setNaknadnoDostavljen(boolean naknadnoDostavljen) {
        this.thirdFlag = naknadnoDostavljen;
    }

    /**
     * getIznosUkupno and getSequenceNumber2 read this same long.
     */
    public long getUkupanIznos() {
        return firstNumber;
    }

    public void setUkupanIznos(long ukupanIznos) {
        this.firstNumber = ukupanIznos;
    }

    public Long getIznosKojiNePodlijeze() {
        return firstOptionalNumber;
    }

    public void setIznosKojiNePodlijeze(Long iznosKojiNePodlijeze) {
        this.firstOptionalNumber = iznosKojiNePodlijeze;
    }

    public Long getIznosOslobodjenPdv() {
        return secondOptionalNumber;
    }

    public void setIznosOslobodjenPdv(Long iznosOslobodjenPdv) {
        this.secondOptionalNumber = iznosOslobodjenPdv;
    }

    public Long getIznosMarze() {
        return thirdOptionalNumber;
    }

    public void setIznosMarze(Long iznosMarze) {
        this.thirdOptionalNumber = iznosMarze;
    }

    public String getOznakaParagon() {
        return fifthText;
    }

    public void setOznakaParagon(String oznakaParagon) {
        this.fifthText = oznakaParagon;
    }

    public String getSpecificnaNamjena() {
        return sixthText;
    }

    public void setSpecificnaNamjena(String specificnaNamjena) {
        this.sixthText = specificnaNamjena;
    }

    public Long getOznakaRacuna() {
        return fourthOptionalNumber;
    }

    public void setOznakaRacuna(Long oznakaRacuna) {
        this.fourthOptionalNumber = oznakaRacuna;
    }

    public String getOznakaPP() {
        return seventhText;
    }

    public void setOznakaPP(String oznakaPP) {
        this.seventhText = oznakaPP;
    }

    /**
     * Returns the npuId foreign key, not the string returned by getOznakaNpuString.
     */
    public Long getOznakaNpu() {
        return npuId;
    }

    public void setOznakaNpu(Long oznakaNpu) {
        this.npuId = oznakaNpu;
    }

    public String getNacinPlacanja() {
        return eighthText;
    }

    public void setNacinPlacanja(String nacinPlacanja) {
        this.eighthText = nacinPlacanja;
    }

    public Date getDatumVrijeme() {
        return firstDate;
    }

    public void setDatumVrijeme(Date datumVrijeme) {
        this.firstDate = datumVrijeme;
    }

    public Date getDatumVrijemeFiskalizacije() {
        return secondDate;
    }

    public void setDatumVrijemeFiskalizacije(Date datumVrijemeFiskalizacije) {
        this.secondDate = datumVrijemeFiskalizacije;
    }

    public boolean getPdvJeUsustavu() {
        return fourthFlag;
    }

    public void setPdvJeUsustavu(boolean pdvJeUsustavu) {
        this.fourthFlag = pdvJeUsustavu;
    }

    public Integer getR1r2() {
        return optionalInteger;
    }

    public void setR1r2(Integer r1r2) {
        this.optionalInteger = r1r2;
    }

    /**
     * getDiscount and getAmount return this same double.
     */
    public double getPopustPosto() {
        return decimalValue;
    }

    public void setPopustPosto(double popustPosto) {
        this.decimalValue = popustPosto;
    }

    public long getOdgodaPlacanja() {
        return secondNumber;
    }

    public void setOdgodaPlacanja(long odgodaPlacanja) {
        this.secondNumber = odgodaPlacanja;
    }

    public Long getPovratnaNaknada() {
        return fifthOptionalNumber;
    }

    public void setPovratnaNaknada(Long povratnaNaknada) {
        this.fifthOptionalNumber = povratnaNaknada;
    }

    public boolean getReverseCharge() {
        return fifthFlag;
    }

    public void setReverseCharge(boolean reverseCharge) {
        this.fifthFlag = reverseCharge;
    }

    public String getRazlogStorna() {
        return ninthText;
    }

    public void setRazlogStorna(String razlogStorna) {
        this.ninthText = razlogStorna;
    }

    public String getNapomena2() {
        return tenthText;
    }

    public void setNapomena2(String napomena2) {
        this.tenthText = napomena2;
    }

    public int getIzdanihKopija() {
        return firstInteger;
    }

    public void setIzdanihKopija(int izdanihKopija) {
        this.firstInteger = izdanihKopija;
    }

    public long getUkupanIznosZaPlatiti() {
        return thirdNumber;
    }

    public void setUkupanIznosZaPlatiti(long ukupanIznosZaPlatiti) {
        this.thirdNumber = ukupanIznosZaPlatiti;
    }

    public Long getBackupTime() {
        return sixthOptionalNumber;
    }

    public void setBackupTime(Long backupTime) {
        this.sixthOptionalNumber = backupTime;
    }

    public String getPaymentJson() {
        return eleventhText;
    }

    public void setPaymentJson(String paymentJson) {
        this.eleventhText = paymentJson;
    }

    public long getIdZ() {
        return fourthNumber;
    }

    public void setIdZ(long idZ) {
        this.fourthNumber = idZ;
    }

    /**
     * Same key as getOperateriId; the setter below changes it without touching the cached
     * Operateri.
     */
    public Long getIdOperateri() {
        return operateriId;
    }

    public void setIdOperateri(Long idOperateri) {
        this.operateriId = idOperateri;
    }

    public Long getIdPartneri() {
        return partneriId;
    }

    public void setIdPartneri(Long idPartneri) {
        this.partneriId = idPartneri;
    }

    public Long getIdNaciniPlacanja() {
        return naciniPlacanjaId;
    }

    public void setIdNaciniPlacanja(Long idNaciniPlacanja) {
        this.naciniPlacanjaId = idNaciniPlacanja;
    }

    public Long getIdStorna() {
        return seventhOptionalNumber;
    }

    public void setIdStorna(Long idStorna) {
        this.seventhOptionalNumber = idStorna;
    }

    public int getFormat_racuna() {
        return secondInteger;
    }

    public void setFormat_racuna(int format_racuna) {
        this.secondInteger = format_racuna;
    }

    public Long getIdMoneta() {
        return monetaId;
    }

    public void setIdMoneta(Long idMoneta) {
        this.monetaId = idMoneta;
    }

    /**
     * Same key as getLinkedRacunId. Setting it through the setter below makes getLinkedRacun
     * reload on its next call.
     */
    public Long getIdStorniranog() {
        return linkedRacunId;
    }

    public void setIdStorniranog(Long idStorniranog) {
        this.linkedRacunId = idStorniranog;
    }

    public String getOznakaNpuString() {
        return twelfthText;
    }

    public void setOznakaNpuString(String oznakaNpuString) {
        this.twelfthText = oznakaNpuString;
    }

    public long getUkupanIznosZaPlatitiValuta2() {
        return fifthNumber;
    }

    public void setUkupanIznosZaPlatitiValuta2(long ukupanIznosZaPlatitiValuta2) {
        this.fifthNumber = ukupanIznosZaPlatitiValuta2;
    }

    /** Not-null value. */
    public String getValuta2() {
        return thirteenthText;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setValuta2(String Valuta2) {
        this.thirteenthText = Valuta2;
    }

    /** Called by RacuniDao.attachEntity; same as attach. */
    public void setDaoSession(DaoSession daoSession) {
        // Delegates, so it has the same effect as attach, including detaching when given null.
        attach(daoSession);
    }

    /*
     * RacuniBase: the invoice number is oznakaRacuna/oznakaPP/oznakaNpuString.
     */
    @Override
    public Long getSequenceNumber() {
        // Example: after setOznakaRacuna(12L) this returns 12, as do getBrOznRac and
        // getFourthOptionalNumber.
        return fourthOptionalNumber;
    }

    @Override
    public String getSequencePrefix() {
        // Returns the value written by setOznakaPP, setOznPp or setSeventhText.
        return seventhText;
    }

    @Override
    public String getDeviceCode() {
        // Returns the value written by setOznakaNpuString or setTwelfthText.
        return twelfthText;
    }

    /*
     * Other names the callers use for the same columns.
     */

    /** UUID of the invoice (FURS MessageID), same as getUuid. */
    public String getBrojRacuna() {
        return firstText;
    }

    /** Zastitni kod (ZKI/ZOI), same as getZastitniKod. */
    public String getZki() {
        return secondText;
    }

    /**
     * Writes secondText, so getZastitniKod, getZki and getSecondText all see the new value.
     */
    public void setZki(String zki) {
        this.secondText = zki;
    }

    /** Same as getFiskaliziran. */
    public boolean isClosed() {
        return firstFlag;
    }

    /**
     * Writes firstFlag, the same flag set by setFiskaliziran and setFirstFlag.
     */
    public void setClosed(boolean closed) {
        this.firstFlag = closed;
    }

    /** Same as setGreske. */
    public void setGreskaFiskalizacije(String greskaFiskalizacije) {
        // Replaces the stored text rather than appending to it; getGreske and getFourthText return
        // the new value.
        this.fourthText = greskaFiskalizacije;
    }

    /** Same as getStorniran. */
    public boolean isSent() {
        return secondFlag;
    }

    /** Same as getNaknadnoDostavljen. */
    public boolean isGotovina() {
        return thirdFlag;
    }

    /**
     * Another name for thirdFlag, alongside getNaknadnoDostavljen, isGotovina and getThirdFlag.
     */
    public boolean getNakDost() {
        return thirdFlag;
    }

    /**
     * Writes thirdFlag, the same flag set by setNaknadnoDostavljen.
     */
    public void setNaknadnaFiskalizacija(boolean naknadnaFiskalizacija) {
        this.thirdFlag = naknadnaFiskalizacija;
    }

    /** Same as getUkupanIznos. */
    public long getIznosUkupno() {
        return firstNumber;
    }

    /**
     * Returns firstNumber, not the fourthOptionalNumber that getSequenceNumber returns.
     */
    public long getSequenceNumber2() {
        return firstNumber;
    }

    /** Same as getIznosKojiNePodlijeze. */
    public Long getIznosNepodlOpor() {
        return firstOptionalNumber;
    }

    /**
     * Reads firstOptionalNumber, the same field as getIznosKojiNePodlijeze.
     */
    public Long getPrviBroj() {
        return firstOptionalNumber;
    }

    /** Same as getIznosOslobodjenPdv. */
    public Long getIznosOslobPdv() {
        return secondOptionalNumber;
    }

    /**
     * Reads secondOptionalNumber, the same field as getIznosOslobodjenPdv.
     */
    public Long getDrugaSifra() {
        return secondOptionalNumber;
    }

    /** Same as getIznosMarze. */
    public Long getIznosMarza() {
        return thirdOptionalNumber;
    }

    /**
     * Reads thirdOptionalNumber, the same field as getIznosMarze.
     */
    public Long getFiskalniBroj() {
        return thirdOptionalNumber;
    }

    /** Same as getOznakaParagon. */
    public String getOznakaPoslovnice() {
        return fifthText;
    }

    /** Same as getSpecificnaNamjena. */
    public String getNazivPoslovnice() {
        return sixthText;
    }

    /** Same as getOznakaRacuna. */
    public Long getBrOznRac() {
        return fourthOptionalNumber;
    }

    /**
     * Writes the field returned by getSequenceNumber, so the value reported through RacuniBase
     * changes with it.
     */
    public void setOznRacuna(Long oznRacuna) {
        this.fourthOptionalNumber = oznRacuna;
    }

    /** Same as getOznakaPP. */
    public String getOznPosPr() {
        return seventhText;
    }

    /**
     * Changes the prefix that getSequencePrefix reports.
     */
    public void setOznPp(String oznPp) {
        this.seventhText = oznPp;
    }

    /** Same as getOznakaNpuString. */
    public String getOznNapUr() {
        return twelfthText;
    }

    /** Same as getDatumVrijeme. */
    public Date getIssueDate() {
        return firstDate;
    }

    /**
     * Reads firstDate, the same as getDatumVrijeme and getIssueDate.
     */
    public Date getDatVrijeme() {
        return firstDate;
    }

    /** Same as getDatumVrijemeFiskalizacije. */
    public Date getDueDate() {
        return secondDate;
    }

    /**
     * setDueDate, setFiscalizationDate and setDatumVrijemeFiskalizacije all write secondDate, so
     * each call overwrites the others and the last one wins.
     */
    public void setDueDate(Date dueDate) {
        this.secondDate = dueDate;
    }

    public void setFiscalizationDate(Date fiscalizationDate) {
        this.secondDate = fiscalizationDate;
    }

    /**
     * Reads fourthFlag, the same as getPdvJeUsustavu.
     */
    public boolean getUsustPdv() {
        return fourthFlag;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setUSustavuPdv(Boolean uSustavuPdv) {
        this.fourthFlag = uSustavuPdv;
    }

    /** Same as getR1r2. */
    public Integer getVerzija() {
        return optionalInteger;
    }

    /**
     * Differs from setR1r2 only in letter case and writes the same optionalInteger field.
     */
    public void setR1R2(Integer r1R2) {
        this.optionalInteger = r1R2;
    }

    /** Discount in percent, same as getPopustPosto. */
    public double getDiscount() {
        return decimalValue;
    }

    /**
     * Reads decimalValue, the same as getPopustPosto and getDiscount.
     */
    public double getAmount() {
        return decimalValue;
    }

    /** Days of payment delay, same as getOdgodaPlacanja. */
    public long getRounding() {
        return secondNumber;
    }

    /** Same as getPovratnaNaknada. */
    public Long getDepositAmount() {
        return fifthOptionalNumber;
    }

    /** Same as getReverseCharge. */
    public boolean isReversed() {
        return fifthFlag;
    }

    /** Same as getRazlogStorna. */
    public String getProstor() {
        return ninthText;
    }

    /** Same as setNapomena2. */
    public void setNapomena(String napomena) {
        this.tenthText = napomena;
    }

    /** Number of copies issued, same as getIzdanihKopija. */
    public int getSequence() {
        return firstInteger;
    }

    /**
     * Writes firstInteger, the same field as setIzdanihKopija.
     */
    public void setSequence(int sequence) {
        this.firstInteger = sequence;
    }

    /** Same as getUkupanIznosZaPlatiti. */
    public long getIssueTime() {
        // Reads thirdNumber, the same as getUkupanIznosZaPlatiti.
        return thirdNumber;
    }

    /** Same as getPaymentJson. */
    public String getVrsta() {
        return eleventhText;
    }

    /** Same as getIdZ. */
    public long getDueTime() {
        return fourthNumber;
    }

    /**
     * Writes fourthNumber, the same long as setIdZ.
     */
    public void setDueTime(long dueTime) {
        this.fourthNumber = dueTime;
    }

    /** Same as getFormat_racuna. */
    public int getStavkeCount() {
        // Reads secondInteger as stored; the item list is not counted here.
        return secondInteger;
    }

    /** Same as getUkupanIznosZaPlatitiValuta2. */
    public long getTimestamp() {
        // Reads fifthNumber, the same as getUkupanIznosZaPlatitiValuta2.
        return fifthNumber;
    }

    /** Same as getValuta2. */
    public String getKontrolniKod() {
        return thirteenthText;
    }

    /** Same as getFiskaliziran. */
    public Boolean getFiscalized() {
        // Autoboxes the primitive flag, so the result is never null.
        return getFiskaliziran();
    }

    /** Same as getOperateri. */
    public Operateri getOperater() {
        // Delegates, so it shares getOperateri's lazy load and throws the same DaoException when
        // detached with no matching cached object.
        return getOperateri();
    }

    /** Same as getPdvi. */
    public List<RacuniPdv> getRacuniPdvList() {
        // Returns the same cached list instance as getPdvi.
        return getPdvi();
    }

    /** Same as getPnp. */
    public List<RacuniPnp> getRacuniPnpList() {
        // Returns the same cached list instance as getPnp.
        return getPnp();
    }

    /** Same as getPorezi. */
    public List<RacuniPorezi> getRacuniPoreziList() {
        // Returns the same cached list instance as getPorezi.
        return getPorezi();
    }

}
