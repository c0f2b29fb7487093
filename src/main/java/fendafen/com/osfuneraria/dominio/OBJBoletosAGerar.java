/*
 * Holds one record of a bill to be generated, serializable with Java serialization. It keeps
 * order, group, registration, collector, plan, seller, booklet and bill identifiers, along with
 * the due date, the amounts, the instalment number, the barcode, a link and a pdf value. Apart
 * from the int id and the two Double amounts, every value is kept as a String, and this class does
 * no parsing or checking. Other code fills and reads the fields only through the getter and setter
 * pairs.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;

public class OBJBoletosAGerar implements Serializable {

    /**
     * A primitive int, so it reads 0 until setId is called, unlike the object fields, which read
     * null.
     */
    private int id;
    private String  OrdemId;
    private String GrupoId;
    private String MatriculaId;
    private String CobradorId;
    /**
     * The due date is kept as plain text. No date format is enforced here, so the code that reads
     * it must parse it.
     */
    private String DataVencimento;
    /**
     * Boxed Double, so it can be null. Unboxing a null value into a double, for example in
     * arithmetic, throws NullPointerException.
     */
    private Double ValorTitulo;
    /**
     * Kept apart from ValorTitulo. Nothing in this class derives one amount from the other or
     * keeps the two consistent.
     */
    private Double ValorTotalTitulo;
    private String PlanoId;
    private String Tipo;
    private String VendedorId;
    private String CarneId;
    private String BoletoId;
    /**
     * Kept as a String, so comparing instalment numbers as strings is textual: "10" sorts before
     * "9". Numeric ordering needs Integer.parseInt first.
     */
    private String NrParcela;
    /**
     * Barcode kept as text, so any leading zeros stay exactly as set.
     */
    private String CodigoBarras;
    private String LinkBoleto;
    private String Pdf;



    /**
     * Each assignment copies a field onto itself, so after this constructor every field still
     * holds its Java default: 0 for id and null for everything else.
     */
    public OBJBoletosAGerar(){

        this.id = id;
        this.OrdemId = OrdemId;
        this.GrupoId = GrupoId;
        this.MatriculaId = MatriculaId;
        this.CobradorId = CobradorId;
        this.DataVencimento = DataVencimento;
        this.ValorTitulo = ValorTitulo;
        this.ValorTotalTitulo = ValorTotalTitulo;
        this.PlanoId = PlanoId;
        this.Tipo = Tipo;
        this.VendedorId = VendedorId;
        this.CarneId = CarneId;
        this.BoletoId = BoletoId;
        this.NrParcela = NrParcela;
        this.CodigoBarras = CodigoBarras;
        this.LinkBoleto = LinkBoleto;
        this.Pdf = Pdf;

    }


    public OBJBoletosAGerar(int id,
                            String ordemId,
                            String grupoId,
                            String matriculaId,
                            String cobradorId,
                            String dataVencimento,
                            Double valorTitulo,
                            Double ValorTotalTitulo,
                            String planoId,
                            String tipo,
                            String vendedorId,
                            String carneId,
                            String boletoId,
                            String nrParcela,
                            String codigoBarras,
                            String linkBoleto,
                            String pdf) {

    }

    /**
     * Returns whatever setLinkBoleto last stored, or null if it was never set.
     */
    public String getLinkBoleto() {
        return LinkBoleto;
    }

    public void setLinkBoleto(String linkBoleto) {
        LinkBoleto = linkBoleto;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrdemId() {
        return OrdemId;
    }

    public void setOrdemId(String ordemId) {
        OrdemId = ordemId;
    }

    public String getGrupoId() {
        return GrupoId;
    }

    public void setGrupoId(String grupoId) {
        GrupoId = grupoId;
    }

    public String getMatriculaId() {
        return MatriculaId;
    }

    public void setMatriculaId(String matriculaId) {
        MatriculaId = matriculaId;
    }

    public String getCobradorId() {
        return CobradorId;
    }

    public void setCobradorId(String cobradorId) {
        CobradorId = cobradorId;
    }

    public String getDataVencimento() {
        return DataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        DataVencimento = dataVencimento;
    }


    public String getPlanoId() {
        return PlanoId;
    }

    public void setPlanoId(String planoId) {
        PlanoId = planoId;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getVendedorId() {
        return VendedorId;
    }

    public void setVendedorId(String vendedorId) {
        VendedorId = vendedorId;
    }

    public String getCarneId() {
        return CarneId;
    }

    public void setCarneId(String carneId) {
        CarneId = carneId;
    }

    public String getBoletoId() {
        return BoletoId;
    }

    public void setBoletoId(String boletoId) {
        BoletoId = boletoId;
    }

    public String getNrParcela() {
        return NrParcela;
    }

    public void setNrParcela(String nrParcela) {
        NrParcela = nrParcela;
    }

    public String getCodigoBarras() {
        return CodigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        CodigoBarras = codigoBarras;
    }

    /**
     * Returns the pdf value exactly as it was stored. This class does not interpret it as a path,
     * a URL or encoded content.
     */
    public String getPdf() {
        return Pdf;
    }

    public void setPdf(String pdf) {
        Pdf = pdf;
    }

    /**
     * May return null. Callers that need a primitive should check for null before unboxing.
     */
    public Double getValorTitulo() {
        return ValorTitulo;
    }

    public void setValorTitulo(Double valorTitulo) {
        ValorTitulo = valorTitulo;
    }

    /**
     * May return null, and it is independent of getValorTitulo.
     */
    public Double getValorTotalTitulo() {
        return ValorTotalTitulo;
    }

    public void setValorTotalTitulo(Double valorTotalTitulo) {
        ValorTotalTitulo = valorTotalTitulo;
    }
}
