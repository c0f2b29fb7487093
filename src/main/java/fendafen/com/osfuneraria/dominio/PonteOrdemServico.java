/*
 * Holds one service-order record as a flat set of fields: mostly text, plus one int distance and
 * three Double amounts. The fields cover the deceased, the wake and burial, the responsible
 * person, staff, plan, branch and billing. Each value goes in through its own setter and comes
 * back unchanged through the matching getter. No accessor reads or combines another field, so
 * fields can be set in any order and none depends on another having been set first. Because the
 * class implements Serializable and no field is transient, every field is part of its serialized
 * form.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure.
 * Adding, removing or retyping a field changes that number, and instances serialized before the
 * change then fail to read back with an InvalidClassException.
 */
public class PonteOrdemServico implements Serializable {
    /**
     * Numeric key of this record, separate from the String OrdemServicoId. Being an int, it reads
     * 0 until setId is called and can never be null.
     */
    private int id;
    /**
     * Whole-number distance held as a primitive, so it starts at 0 rather than null. A fractional
     * distance has to be rounded or truncated before it reaches setKilometragemTotal.
     */
    private int KilometragemTotal;
    /**
     * Identifiers such as OrdemServicoId, ClienteId and MatriculaId are Strings. Leading zeros and
     * non-numeric codes are kept exactly as given, and comparisons between them must use equals,
     * not ==.
     */
    private String OrdemServicoId;
    private String ClienteId;
    private String MatriculaId;
    private String TipoOrdemServico;
    private String TipoAssociado;
    /**
     * Dates and times in this class (DataCadastro, DataNascimento, DataObito, HoraObito,
     * DataSepultamento, HoraCadastro and the rest) are plain Strings. Nothing here parses them or
     * checks a format, so ordering or arithmetic on them must first convert the text.
     */
    private String DataCadastro;
    private String Plano;
    /**
     * FilialId and NomeFilial are independent fields with independent setters. Changing the id
     * does not refresh the name, so a caller that switches branch has to set both.
     */
    private String FilialId;
    private String NomeFilial;
    private String NomeObito;
    private String NomePolular;
    private String DataNascimento;
    private String DataObito;
    private String HoraObito;
    private String Sexo;
    private String Religiao;
    private String EstadoCivil;
    private String LocalRemocao;
    private String LocalVelorio;
    private String LocalSepultamento;
    private String DataSepultamento;
    private String HoraSepultamento;
    private String NumeroCertidaoObito;
    private String NomeResponsavel;
    private String GrauParentesco;
    /**
     * Document numbers such as CpfResponsavel and IdentidadeResponsavel are kept as text, with
     * whatever punctuation the caller supplied. Nothing here validates their length or check
     * digits.
     */
    private String CpfResponsavel;
    private String IdentidadeResponsavel;
    private String EnderecoResponsavel;
    private String BairroResponsavel;
    private String CidadeResponsavel;
    private String TelefoneResponsavel;
    /**
     * A postal code kept as a String holds leading zeros that an int or long would drop. For
     * example, a code starting with 0 keeps all its digits here.
     */
    private String CepResponsavel;
    private String EstadoResponsavel;
    private String EmailResponsavel;
    private String Telefone2;
    /**
     * This field and the option-like fields after it, such as UsaSalao, PublicaObituario,
     * VelorioOnLine and CameraOnLine, are Strings, not booleans. Each starts as null, accepts any
     * text, and callers have to agree among themselves on the values they write and test for.
     */
    private String PreparacaoCorpo;
    private String PreparacaoTercerizada;
    private String Preparador;
    private String Situacao;
    /**
     * Spelled in lower case, unlike its neighbours. That is why its setter has to qualify it with
     * this.
     */
    private String obs;
    private String UsaSalao;
    private String PublicaObituario;
    private String VelorioOnLine;
    private String CameraOnLine;
    private String ContratoAtualizado;
    private String CertidaoObitoEntregue;
    private String TipoPreparacao;
    private String HoraCadastro;

    private String CidadeSepultamento;
    private String Idade;
    /**
     * PlanoId and the Plano text are stored separately, and so is SituacaoPlano. Nothing links
     * them, so updating the plan id leaves the other two as they were.
     */
    private String PlanoId;
    private String SituacaoPlano;
    private String Adicionais;
    /**
     * Agent and assistant each have an id field and a name field. Neither setter touches its
     * partner, so the id and name pairs stay in step only if callers set both.
     */
    private String AgenteResponsavelId;
    private String NomeAgenteResponsavel;
    private String AsistenteId;
    private String NomeAssistente;
    private String ObituarioPublicado;
    private String HoraInicioVelorio;
    private String HoraFimVelorio;
    private String DeclaracaoDeObito;
    /**
     * SalaCerimonialId and SalaCerimonial follow the same pattern: two separate values with no
     * link kept between them.
     */
    private String SalaCerimonialId;
    private String SalaCerimonial;
    private String SenhaCamera;
    private String CausasDaMorte;
    private String FilialCadastro;
    private String FilialAssociado;
    /**
     * Money values are boxed Doubles. Each starts as null, so unboxing a getter result into a
     * double before its setter has run throws a NullPointerException. Sums can also carry binary
     * rounding: 0.1 + 0.2 evaluates to 0.30000000000000004.
     */
    private Double ValorKm;
    private Double ValorDiferencaKm;
    private Double ValorCreditoPlano;
    private String TipoParticular;
    private String ResponsavelParticular;
    private String Atendente;
    private String CpfObito;

    /**
     * Written only by setFuncionarioId, so it reads null until that call.
     */
    private String FuncionarioId;
public PonteOrdemServico(int id,int kilometragemTotal, String ordemServicoId,String clienteId, String matriculaId, String tipoOrdemServico,String tipoAssociado,String dataCadastro, String plano, String filialId, String nomeFilial,
                         String nomeObito, String nomePolular, String dataNascimento, String dataObito, String horaObito, String sexo, String religiao,
                         String estadoCivil, String localRemocao, String localVelorio, String localSepultamento, String dataSepultamento, String horaSepultamento,
                         String numeroCertidaoObito, String nomeResponsavel, String grauParentesco, String cpfResponsavel, String identidadeResponsavel,
                         String enderecoResponsavel, String bairroResponsavel, String cidadeResponsavel, String telefoneResponsavel, String cepResponsavel,
                         String estadoResponsavel, String emailResponsavel, String telefone2, String preparacaoCorpo, String preparacaoTercerizada,
                         String preparador, String situacao, String obs, String usaSalao, String publicaObituario, String velorioOnLine,
                            String cameraOnLine, String contratoAtualizado, String certidaoObitoEntregue, String tipoPreparacao, String horaCadastro, String cidadeSepultamento,
                            String idade, String planoId, String situacaoPlano, String adicionais,
                         String agenteResponsavelId, String nomeAgenteResponsavel, String asistenteId, String nomeAssistente, String obituarioPublicado,
                         String horaInicioVelorio, String horaFimVelorio, String declaracaoDeObito, String salaCerimonialId, String senhaCamera,
                         Double valorKm, Double valorDiferencaKm, Double valorCreditoPlano) {
}
    public PonteOrdemServico() {
    this.id=id;
    this.KilometragemTotal = KilometragemTotal;
    this.OrdemServicoId = OrdemServicoId;
    this.ClienteId = ClienteId;
    this.MatriculaId = MatriculaId;
    this.TipoOrdemServico=TipoOrdemServico;
    this.TipoAssociado=TipoAssociado;
    this.DataCadastro=DataCadastro;
    this.Plano=Plano;
    this.FilialId=FilialId;
    this.NomeFilial=NomeFilial;
    this.NomeObito=NomeObito;
    this.NomePolular=NomePolular;
    this.DataNascimento=DataNascimento;
    this.DataObito=DataObito;
    this.HoraObito=HoraObito;
    this.Sexo=Sexo;
    this.Religiao=Religiao;
    this.EstadoCivil=EstadoCivil;
    this.LocalRemocao=LocalRemocao;
    this.LocalVelorio=LocalVelorio;
    this.LocalSepultamento=LocalSepultamento;
    this.DataSepultamento=DataSepultamento;
    this.HoraSepultamento=HoraSepultamento;
    this.NumeroCertidaoObito=NumeroCertidaoObito;
    this.NomeResponsavel=NomeResponsavel;
    this.GrauParentesco=GrauParentesco;
    this.CpfResponsavel=CpfResponsavel;
    this.IdentidadeResponsavel=IdentidadeResponsavel;
    this.EnderecoResponsavel=EnderecoResponsavel;
    this.BairroResponsavel=BairroResponsavel;
    this.CidadeResponsavel=CidadeResponsavel;
    this.TelefoneResponsavel=TelefoneResponsavel;
    this.CepResponsavel=CepResponsavel;
    this.EstadoResponsavel=EstadoResponsavel;
    this.EmailResponsavel=EmailResponsavel;
    this.Telefone2=Telefone2;
    this.PreparacaoCorpo=PreparacaoCorpo;
    this.PreparacaoTercerizada=PreparacaoTercerizada;
    this.Preparador=Preparador;
    this.Situacao=Situacao;
    this.obs=obs;
    this.UsaSalao=UsaSalao;
    this.PublicaObituario=PublicaObituario;
    this.VelorioOnLine=VelorioOnLine;
    this.CameraOnLine=CameraOnLine;
    this.ContratoAtualizado=ContratoAtualizado;
    this.CertidaoObitoEntregue=CertidaoObitoEntregue;
    this.TipoPreparacao=TipoPreparacao;
    this.HoraCadastro=HoraCadastro;

    this.CidadeSepultamento=CidadeSepultamento;
    this.Idade=Idade;
    this.PlanoId=PlanoId;
    this.SituacaoPlano=SituacaoPlano;
    this.Adicionais=Adicionais;
    this.AgenteResponsavelId=AgenteResponsavelId;
    this.NomeAgenteResponsavel=NomeAgenteResponsavel;
    this.AsistenteId=AsistenteId;
    this.NomeAssistente=NomeAssistente;
    this.ObituarioPublicado=ObituarioPublicado;
    this.HoraInicioVelorio=HoraInicioVelorio;
    this.HoraFimVelorio=HoraFimVelorio;
    this.DeclaracaoDeObito=DeclaracaoDeObito;
    this.SalaCerimonialId=SalaCerimonialId;
    this.SenhaCamera=SenhaCamera;
    this.CausasDaMorte=CausasDaMorte;
    this.FilialCadastro=FilialCadastro;
    this.FilialAssociado=FilialAssociado;
    this.ValorKm=ValorKm;
    this.ValorDiferencaKm=ValorDiferencaKm;
    this.ValorCreditoPlano=ValorCreditoPlano;
        this.TipoParticular=TipoParticular;
        this.ResponsavelParticular=ResponsavelParticular;
    }

    /**
     * Returns the stored reference as it is, or null if setTipoParticular was never called.
     * Strings are immutable, so handing out the reference cannot let a caller change this object.
     */
    public String getTipoParticular() {
        return TipoParticular;
    }

    /**
     * The parameter name differs from the field only in the case of its first letter. Java treats
     * these as distinct names, so the bare assignment reaches the field without needing this.
     */
    public void setTipoParticular(String tipoParticular) {
        TipoParticular = tipoParticular;
    }

    public String getResponsavelParticular() {
        return ResponsavelParticular;
    }

    public void setResponsavelParticular(String responsavelParticular) {
        ResponsavelParticular = responsavelParticular;
    }

    /**
     * May return null. Use equals to compare, or unboxing after a null check, rather than == or
     * direct arithmetic.
     */
    public Double getValorCreditoPlano() {
        return ValorCreditoPlano;
    }

    /**
     * Stores whatever is passed: null, negative and zero amounts alike. No range is enforced.
     */
    public void setValorCreditoPlano(Double valorCreditoPlano) {
        ValorCreditoPlano = valorCreditoPlano;
    }

    public Double getValorKm() {
        return ValorKm;
    }

    public void setValorKm(Double valorKm) {
        ValorKm = valorKm;
    }

    /**
     * Like the other amounts, this value is stored independently. No setter recalculates it from
     * KilometragemTotal or ValorKm, so a caller changing either of those must also set this one.
     */
    public Double getValorDiferencaKm() {
        return ValorDiferencaKm;
    }

    public void setValorDiferencaKm(Double valorDiferencaKm) {
        ValorDiferencaKm = valorDiferencaKm;
    }

    public String getCepResponsavel() {
        return CepResponsavel;
    }

    public void setCepResponsavel(String cepResponsavel) {
        CepResponsavel = cepResponsavel;
    }

    public String getEstadoResponsavel() {
        return EstadoResponsavel;
    }

    public void setEstadoResponsavel(String estadoResponsavel) {
        EstadoResponsavel = estadoResponsavel;
    }

    public String getEmailResponsavel() {
        return EmailResponsavel;
    }

    public void setEmailResponsavel(String emailResponsavel) {
        EmailResponsavel = emailResponsavel;
    }

    public String getPreparacaoTercerizada() {
        return PreparacaoTercerizada;
    }

    public void setPreparacaoTercerizada(String preparacaoTercerizada) {
        PreparacaoTercerizada = preparacaoTercerizada;
    }

    /**
     * Returns a primitive, so unlike the Double getters it never yields null. A result of 0 cannot
     * tell an unset distance from a real zero.
     */
    public int getKilometragemTotal() {
        return KilometragemTotal;
    }

    /**
     * Accepts any int, including negative values. Nothing checks the range.
     */
    public void setKilometragemTotal(int kilometragemTotal) {
        KilometragemTotal = kilometragemTotal;
    }

    public String getFilialAssociado() {
        return FilialAssociado;
    }

    public void setFilialAssociado(String filialAssociado) {
        FilialAssociado = filialAssociado;
    }

    public String getFilialCadastro() {
        return FilialCadastro;
    }

    public void setFilialCadastro(String filialCadastro) {
        FilialCadastro = filialCadastro;
    }

    public String getCausasDaMorte() {
        return CausasDaMorte;
    }

    public void setCausasDaMorte(String causasDaMorte) {
        CausasDaMorte = causasDaMorte;
    }

    public String getHoraObito() {
        return HoraObito;
    }

    public void setHoraObito(String horaObito) {
        HoraObito = horaObito;
    }

    /**
     * CpfObito is written only by its setter, so this returns null until setCpfObito has run.
     */
    public String getCpfObito() {
        return CpfObito;
    }

    public void setCpfObito(String cpfObito) {
        CpfObito = cpfObito;
    }

    public String getHoraInicioVelorio() {
        return HoraInicioVelorio;
    }

    public void setHoraInicioVelorio(String horaInicioVelorio) {
        HoraInicioVelorio = horaInicioVelorio;
    }

    public String getHoraFimVelorio() {
        return HoraFimVelorio;
    }

    public void setHoraFimVelorio(String horaFimVelorio) {
        HoraFimVelorio = horaFimVelorio;
    }

    public String getDeclaracaoDeObito() {
        return DeclaracaoDeObito;
    }

    public void setDeclaracaoDeObito(String declaracaoDeObito) {
        DeclaracaoDeObito = declaracaoDeObito;
    }

    public String getSalaCerimonialId() {
        return SalaCerimonialId;
    }

    public void setSalaCerimonialId(String salaCerimonialId) {
        SalaCerimonialId = salaCerimonialId;
    }

    public String getSalaCerimonial() {
        return SalaCerimonial;
    }

    /**
     * Setting the room text does not touch SalaCerimonialId. Set both when the room changes.
     */
    public void setSalaCerimonial(String salaCerimonial) {
        SalaCerimonial = salaCerimonial;
    }

    public String getSenhaCamera() {
        return SenhaCamera;
    }

    public void setSenhaCamera(String senhaCamera) {
        SenhaCamera = senhaCamera;
    }

    public String getNomeFilial() {
        return NomeFilial;
    }

    public void setNomeFilial(String nomeFilial) {
        NomeFilial = nomeFilial;
    }

    public String getObituarioPublicado() {
        return ObituarioPublicado;
    }

    public void setObituarioPublicado(String obituarioPublicado) {
        ObituarioPublicado = obituarioPublicado;
    }

    public String getAgenteResponsavelId() {
        return AgenteResponsavelId;
    }

    public void setAgenteResponsavelId(String agenteResponsavelId) {
        AgenteResponsavelId = agenteResponsavelId;
    }

    public String getNomeAgenteResponsavel() {
        return NomeAgenteResponsavel;
    }

    public void setNomeAgenteResponsavel(String nomeAgenteResponsavel) {
        NomeAgenteResponsavel = nomeAgenteResponsavel;
    }

    public String getAsistenteId() {
        return AsistenteId;
    }

    public void setAsistenteId(String asistenteId) {
        AsistenteId = asistenteId;
    }

    public String getNomeAssistente() {
        return NomeAssistente;
    }

    public void setNomeAssistente(String nomeAssistente) {
        NomeAssistente = nomeAssistente;
    }

    public String getPlanoId() {
        return PlanoId;
    }

    public void setPlanoId(String planoId) {
        PlanoId = planoId;
    }

    public String getSituacaoPlano() {
        return SituacaoPlano;
    }

    public void setSituacaoPlano(String situacaoPlano) {
        SituacaoPlano = situacaoPlano;
    }

    public String getAdicionais() {
        return Adicionais;
    }

    public void setAdicionais(String adicionais) {
        Adicionais = adicionais;
    }

    public String getIdade() {
        return Idade;
    }

    public void setIdade(String idade) {
        Idade = idade;
    }

    public String getTipoPreparacao() {
        return TipoPreparacao;
    }

    public void setTipoPreparacao(String tipoPreparacao) {
        TipoPreparacao = tipoPreparacao;
    }

    public String getHoraCadastro() {
        return HoraCadastro;
    }

    public void setHoraCadastro(String horaCadastro) {
        HoraCadastro = horaCadastro;
    }

    public String getCidadeSepultamento() {
        return CidadeSepultamento;
    }

    public void setCidadeSepultamento(String cidadeSepultamento) {
        CidadeSepultamento = cidadeSepultamento;
    }

    public String getContratoAtualizado() {
        return ContratoAtualizado;
    }

    public void setContratoAtualizado(String contratoAtualizado) {
        ContratoAtualizado = contratoAtualizado;
    }

    public String getCertidaoObitoEntregue() {
        return CertidaoObitoEntregue;
    }

    public void setCertidaoObitoEntregue(String certidaoObitoEntregue) {
        CertidaoObitoEntregue = certidaoObitoEntregue;
    }

    public String getUsaSalao() {
        return UsaSalao;
    }

    public void setUsaSalao(String usaSalao) {
        UsaSalao = usaSalao;
    }

    public String getPublicaObituario() {
        return PublicaObituario;
    }

    public void setPublicaObituario(String publicaObituario) {
        PublicaObituario = publicaObituario;
    }

    public String getVelorioOnLine() {
        return VelorioOnLine;
    }

    public void setVelorioOnLine(String velorioOnLine) {
        VelorioOnLine = velorioOnLine;
    }

    public String getCameraOnLine() {
        return CameraOnLine;
    }

    public void setCameraOnLine(String cameraOnLine) {
        CameraOnLine = cameraOnLine;
    }

    /**
     * Returns null until setFuncionarioId has run. No other accessor assigns this field.
     */
    public String getFuncionarioId() {
        return FuncionarioId;
    }

    public void setFuncionarioId(String funcionarioId) {
        FuncionarioId = funcionarioId;
    }

    public String getEstadoCivil() {
        return EstadoCivil;
    }

    public void setEstadoCivil(String estadoCivil) {
        EstadoCivil = estadoCivil;
    }

    /**
     * Returns 0 until setId is called, since an int field defaults to 0.
     */
    public int getId() {
        return id;
    }

    /**
     * The parameter has the same name as the field, so this.id is required. A bare id = id would
     * assign the parameter to itself and leave the field unchanged.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getOrdemServicoId() {
        return OrdemServicoId;
    }

    public void setOrdemServicoId(String ordemServicoId) {
        OrdemServicoId = ordemServicoId;
    }

    public String getClienteId() {
        return ClienteId;
    }

    public void setClienteId(String clienteId) {
        ClienteId = clienteId;
    }

    public String getMatriculaId() {
        return MatriculaId;
    }

    public void setMatriculaId(String matriculaId) {
        MatriculaId = matriculaId;
    }

    public String getTipoOrdemServico() {
        return TipoOrdemServico;
    }

    public void setTipoOrdemServico(String tipoOrdemServico) {
        TipoOrdemServico = tipoOrdemServico;
    }

    public String getTipoAssociado() {
        return TipoAssociado;
    }

    public void setTipoAssociado(String tipoAssociado) {
        TipoAssociado = tipoAssociado;
    }

    /**
     * Returns the registration date exactly as stored: a String in whatever format the caller
     * used.
     */
    public String getDataCadastro() {
        return DataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        DataCadastro = dataCadastro;
    }

    public String getPlano() {
        return Plano;
    }

    public void setPlano(String plano) {
        Plano = plano;
    }

    public String getFilialId() {
        return FilialId;
    }

    /**
     * Replaces only the branch id. NomeFilial keeps its earlier value until setNomeFilial is
     * called as well.
     */
    public void setFilialId(String filialId) {
        FilialId = filialId;
    }

    public String getNomeObito() {
        return NomeObito;
    }

    public void setNomeObito(String nomeObito) {
        NomeObito = nomeObito;
    }

    public String getNomePolular() {
        return NomePolular;
    }

    public void setNomePolular(String nomePolular) {
        NomePolular = nomePolular;
    }

    public String getDataNascimento() {
        return DataNascimento;
    }

    public void setDataNascimento(String dataNascimento) {
        DataNascimento = dataNascimento;
    }

    public String getDataObito() {
        return DataObito;
    }

    public void setDataObito(String dataObito) {
        DataObito = dataObito;
    }

    public String getSexo() {
        return Sexo;
    }

    public void setSexo(String sexo) {
        Sexo = sexo;
    }

    public String getReligiao() {
        return Religiao;
    }

    public void setReligiao(String religiao) {
        Religiao = religiao;
    }

    public String getLocalRemocao() {
        return LocalRemocao;
    }

    public void setLocalRemocao(String localRemocao) {
        LocalRemocao = localRemocao;
    }

    public String getLocalVelorio() {
        return LocalVelorio;
    }

    public void setLocalVelorio(String localVelorio) {
        LocalVelorio = localVelorio;
    }

    public String getLocalSepultamento() {
        return LocalSepultamento;
    }

    public void setLocalSepultamento(String localSepultamento) {
        LocalSepultamento = localSepultamento;
    }

    public String getDataSepultamento() {
        return DataSepultamento;
    }

    public void setDataSepultamento(String dataSepultamento) {
        DataSepultamento = dataSepultamento;
    }

    public String getHoraSepultamento() {
        return HoraSepultamento;
    }

    public void setHoraSepultamento(String horaSepultamento) {
        HoraSepultamento = horaSepultamento;
    }

    public String getNumeroCertidaoObito() {
        return NumeroCertidaoObito;
    }

    public void setNumeroCertidaoObito(String numeroCertidaoObito) {
        NumeroCertidaoObito = numeroCertidaoObito;
    }

    public String getNomeResponsavel() {
        return NomeResponsavel;
    }

    public void setNomeResponsavel(String nomeResponsavel) {
        NomeResponsavel = nomeResponsavel;
    }

    public String getGrauParentesco() {
        return GrauParentesco;
    }

    public void setGrauParentesco(String grauParentesco) {
        GrauParentesco = grauParentesco;
    }

    public String getCpfResponsavel() {
        return CpfResponsavel;
    }

    public void setCpfResponsavel(String cpfResponsavel) {
        CpfResponsavel = cpfResponsavel;
    }

    public String getIdentidadeResponsavel() {
        return IdentidadeResponsavel;
    }

    public void setIdentidadeResponsavel(String identidadeResponsavel) {
        IdentidadeResponsavel = identidadeResponsavel;
    }

    public String getEnderecoResponsavel() {
        return EnderecoResponsavel;
    }

    public void setEnderecoResponsavel(String enderecoResponsavel) {
        EnderecoResponsavel = enderecoResponsavel;
    }

    public String getBairroResponsavel() {
        return BairroResponsavel;
    }

    public void setBairroResponsavel(String bairroResponsavel) {
        BairroResponsavel = bairroResponsavel;
    }

    public String getCidadeResponsavel() {
        return CidadeResponsavel;
    }

    public void setCidadeResponsavel(String cidadeResponsavel) {
        CidadeResponsavel = cidadeResponsavel;
    }

    public String getTelefoneResponsavel() {
        return TelefoneResponsavel;
    }

    public void setTelefoneResponsavel(String telefoneResponsavel) {
        TelefoneResponsavel = telefoneResponsavel;
    }

    public String getTelefone2() {
        return Telefone2;
    }

    public void setTelefone2(String telefone2) {
        Telefone2 = telefone2;
    }

    public String getAtendente() {
        return Atendente;
    }

    public void setAtendente(String atendente) {
        Atendente = atendente;
    }

    public String getPreparacaoCorpo() {
        return PreparacaoCorpo;
    }

    public void setPreparacaoCorpo(String preparacaoCorpo) {
        PreparacaoCorpo = preparacaoCorpo;
    }

    public String getPreparador() {
        return Preparador;
    }

    public void setPreparador(String preparador) {
        Preparador = preparador;
    }

    public String getSituacao() {
        return Situacao;
    }

    /**
     * Overwrites any earlier status outright. No previous value is kept, so status history has to
     * be recorded outside this object.
     */
    public void setSituacao(String situacao) {
        Situacao = situacao;
    }

    public String getObs() {
        return obs;
    }

    /**
     * Here the field and the parameter share the lower-case name obs, so this.obs is needed.
     * Without it the assignment would hit the parameter and the field would stay as it was.
     */
    public void setObs(String obs) {
        this.obs = obs;
    }

}
